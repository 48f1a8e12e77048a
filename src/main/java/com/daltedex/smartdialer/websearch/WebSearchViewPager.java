/*
 * A plain ViewPager subclass with only a Context constructor and no added behaviour.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class WebSearchViewPager extends ViewPager {

    public WebSearchViewPager(Context context) {
        super(context);
    }
}

/*
 * A LinearLayout with only the code constructor; it adds nothing of its own.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.widget.LinearLayout;

public class DiscoverTabsView extends LinearLayout {

    public DiscoverTabsView(Context context) {
        super(context);
    }
}

/*
 * A CheckedTextView subclass that adds only a Context constructor and nothing else.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.widget.CheckedTextView;

public class CustomCheckedTextView extends CheckedTextView {

    public CustomCheckedTextView(Context context) {
        super(context);
    }
}

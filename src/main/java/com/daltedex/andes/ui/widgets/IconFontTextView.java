package com.daltedex.andes.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;

/**
 * A text view that draws the app's icon font: its letters are icons.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface the XML attributes gave.
        setTypeface(TouchPalTypeface.ICON1);
    }
}

package com.daltedex.smartdialer.utils;

import android.widget.LinearLayout;

public class LayoutParaUtil {

    /** Fills the parent both ways. */
    public static LinearLayout.LayoutParams fullPara() {
        // A new object on each call, so callers may change it.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /** A row of a page: as wide as the page, as tall as itself. */
    public static LinearLayout.LayoutParams wrapPara() {
        // The same as wrapVertical.
        return wrapVertical();
    }

    /** A child of a vertical list: as wide as the list, as tall as itself. */
    public static LinearLayout.LayoutParams wrapVertical() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}

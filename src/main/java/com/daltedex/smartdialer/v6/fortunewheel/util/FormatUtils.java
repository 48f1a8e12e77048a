/*
 * Converts dp to whole pixels using the screen density, rounding to nearest: 10 dp at density 1.5
 * gives 15.
 */
package com.daltedex.smartdialer.v6.fortunewheel.util;

import android.content.Context;

public class FormatUtils {

    public static int convertDp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

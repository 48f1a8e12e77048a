package com.daltedex.smartdialer.utils;

import android.content.res.Resources;

import com.daltedex.andes.TPApplication;

/**
 * Dimension resources and dp values in pixels.
 */
public class DimentionUtil {

    private static Resources res() {
        return TPApplication.getAppContext().getResources();
    }

    public static int getDimen(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static float getTextSize(int id) {
        return res().getDimension(id);
    }

    public static int dp2px(int dp) {
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }
}

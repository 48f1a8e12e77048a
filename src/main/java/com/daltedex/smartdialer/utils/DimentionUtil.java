package com.daltedex.smartdialer.utils;

import android.content.res.Resources;

import com.daltedex.andes.TPApplication;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Dimension resources and dp values in pixels. Text sizes follow the "character_size" setting.
 */
public class DimentionUtil {
    /** Text size ratios of the "character_size" choices: small, normal, large. */
    private static final float[] CHARACTER_SIZE_RATIOS = {0.85f, 1.0f, 1.2f};
    /**
     * Below zero means the setting has not been read yet. The first getTextSize reads it; later
     * changes of the setting need calcuateRatio.
     */
    private static float sRatio = -1;

    private static Resources res() {
        return TPApplication.getAppContext().getResources();
    }

    public static int getDimen(int id) {
        return res().getDimensionPixelSize(id);
    }

    public static float getTextSize(int id) {
        if (sRatio < 0) {
            calcuateRatio();
        }
        return res().getDimension(id) * sRatio;
    }

    /** Takes the text size ratio from the "character_size" setting again. */
    public static void calcuateRatio() {
        int size = PrefUtil.getKeyInt("character_size", 1);
        // The index is clamped, so a stored value outside 0 to 2 picks the nearest choice: 5 gives
        // 1.2.
        sRatio = CHARACTER_SIZE_RATIOS[Math.max(0, Math.min(size, CHARACTER_SIZE_RATIOS.length - 1))];
    }

    public static int dp2px(int dp) {
        // Adding 0.5 rounds positive values half up: 3 dp at density 2.75 is 8.25 + 0.5, so 8 px.
        return (int) (dp * res().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        // 1.5 dp at density 3 is 4.5, which rounds to 5 px.
        return Math.round(dp * res().getDisplayMetrics().density);
    }

    /** The screen's width in pixels. */
    public static int getFullWidth() {
        return res().getDisplayMetrics().widthPixels;
    }
}

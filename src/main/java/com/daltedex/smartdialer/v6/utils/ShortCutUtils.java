package com.daltedex.smartdialer.v6.utils;

import android.content.Context;

/**
 * The app's desktop shortcut.
 */
public class ShortCutUtils {

    /** Whether the launcher shows the app's shortcut. */
    public static boolean hasShortCut(Context context) {
        return ShortCutJudgeImpl.hasShortCutIcon(context);
    }
}

/*
 * Reads the screen size from the app's display metrics into a new ScreenSize on each call. It also
 * gives the height left once the status bar is taken off.
 */
package com.daltedex.smartdialer.utils;

import android.util.DisplayMetrics;

import com.daltedex.andes.TPApplication;

public class ScreenSizeUtil {

    public static class ScreenSize {
        public int widthPixels;
        public int heightPixels;
    }

    public static ScreenSize getScreenSize() {
        DisplayMetrics metrics = TPApplication.getAppContext().getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.widthPixels = metrics.widthPixels;
        size.heightPixels = metrics.heightPixels;
        return size;
    }

    /** The screen height less the status bar. */
    public static int getAvailScreenHeight() {
        android.content.res.Resources res = TPApplication.getAppContext().getResources();
        // The status bar height is a platform dimen found by name. When the id is 0 it was not
        // found and nothing is subtracted, so 1920 px stays 1920.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return getScreenSize().heightPixels - (id > 0 ? res.getDimensionPixelSize(id) : 0);
    }
}

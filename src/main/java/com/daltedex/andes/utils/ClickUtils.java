package com.daltedex.andes.utils;

import android.os.SystemClock;

public class ClickUtils {
    private static long sLastClickTime;

    /** Whether this click came within interval ms of the last one; either way it becomes the last. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // The first click is never fast. Interval 500 with clicks at 1000 and 1300 ms: fast. All
        // callers share one time.
        boolean fast = sLastClickTime > 0 && now - sLastClickTime < interval;
        sLastClickTime = now;
        return fast;
    }
}

/*
 * Posts tasks to one Handler on the main looper, either at once or after a delay. removeCallbacks
 * cancels pending posts of that same Runnable instance.
 */
package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiThreadExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        sHandler.post(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        sHandler.removeCallbacks(task);
    }
}

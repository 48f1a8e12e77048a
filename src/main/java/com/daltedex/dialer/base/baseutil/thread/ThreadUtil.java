package com.daltedex.dialer.base.baseutil.thread;

import android.os.Looper;

/**
 * Runs work where it belongs.
 */
public class ThreadUtil {

    /** Off the main thread: at once when already off it. */
    public static void runInNonUIThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadExecutor.execute(task);
        } else {
            // Already off the main thread: runs at once, on the caller's thread.
            task.run();
        }
    }
}

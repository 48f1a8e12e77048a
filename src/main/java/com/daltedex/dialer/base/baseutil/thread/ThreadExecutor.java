package com.daltedex.dialer.base.baseutil.thread;

import rx.schedulers.Schedulers;

/**
 * Runs work off the main thread.
 */
public class ThreadExecutor {

    public static void execute(Runnable task) {
        // Each task gets its own io worker, so tasks may run at once, in no set order.
        Schedulers.io().createWorker().schedule(task::run);
    }
}

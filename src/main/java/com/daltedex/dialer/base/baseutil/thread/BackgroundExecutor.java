package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Where background work runs: rx schedulers for streams, and plain tasks by kind.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        NETWORK
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler network() {
        // Shares the io pool with io().
        return Schedulers.io();
    }

    /** Timers that drive what the user sees. */
    public static Scheduler intervalFg() {
        // A fixed pool, one thread per CPU core.
        return Schedulers.computation();
    }

    /**
     * Every type runs the same way, on the io pool through ThreadExecutor.
     */
    public static void execute(Runnable task, ThreadType type) {
        ThreadExecutor.execute(task);
    }
}

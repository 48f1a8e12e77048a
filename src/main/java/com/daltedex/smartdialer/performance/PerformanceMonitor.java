package com.daltedex.smartdialer.performance;

import com.daltedex.base.tplog.TLog;

/**
 * Logs when the app's parts became ready, for the start-up time.
 */
public class PerformanceMonitor {

    public static void recordTimestamp(String event, long timeMillis) {
        // One info line per event, name then time, e.g. event "x" at 1500 logs "x 1500".
        TLog.i("PerformanceMonitor", "%s %d", event, timeMillis);
    }
}

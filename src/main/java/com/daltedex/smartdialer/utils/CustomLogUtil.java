package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;

/**
 * Logs the key events of the app's parts.
 */
public class CustomLogUtil {

    public static void keyEventLog(Object who, String event) {
        // Only the simple class name of who is logged, so who must not be null.
        TLog.i("KeyEvent", "%s %s", who.getClass().getSimpleName(), event);
    }
}

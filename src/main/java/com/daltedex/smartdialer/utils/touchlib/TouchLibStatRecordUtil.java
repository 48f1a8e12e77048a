package com.daltedex.smartdialer.utils.touchlib;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * Usage events of the life-service pages, in the app's log of usage events.
 */
public class TouchLibStatRecordUtil {
    public static final String PATH_TOUCHLIB = "path_touchlib";

    public static void recordEvent(String event) {
        StatRecorder.record(PATH_TOUCHLIB, "event", event);
    }
}

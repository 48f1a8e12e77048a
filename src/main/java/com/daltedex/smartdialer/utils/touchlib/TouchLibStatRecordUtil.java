package com.daltedex.smartdialer.utils.touchlib;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * Usage events of the life-service pages, in the app's log of usage events.
 */
public class TouchLibStatRecordUtil {
    public static final String PATH_TOUCHLIB = "path_touchlib";

    /** action: what happened to the news push ("show", "click"); record: the push's log line. */
    public static void recordEventNewsNotification(String action, String record) {
        // The key is built from action: "click" logs under news_notification_click, with the
        // record as the value.
        StatRecorder.record(PATH_TOUCHLIB, "news_notification_" + action, record);
    }

    public static void recordEvent(String event) {
        StatRecorder.record(PATH_TOUCHLIB, "event", event);
    }
}

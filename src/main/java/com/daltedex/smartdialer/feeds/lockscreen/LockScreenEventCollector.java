package com.daltedex.smartdialer.feeds.lockscreen;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * The lock screen's usage events, in the app's log of usage events.
 */
public class LockScreenEventCollector {
    /**
     * Every lock-screen event goes under this one path.
     */
    public static final String PATH_LOCK_SCREEN = "path_lock_screen";

    public static void recordWithType(String type) {
        StatRecorder.record(PATH_LOCK_SCREEN, "type", type);
    }

    /** event, with whether the phone was charging. */
    public static void recordWithRechargeInfo(String event, boolean charging) {
        // The event name is the key and the charging state is its value.
        StatRecorder.record(PATH_LOCK_SCREEN, event, charging);
    }

    public static void customEvent(String event) {
        StatRecorder.record(PATH_LOCK_SCREEN, "custom_event", event);
    }
}

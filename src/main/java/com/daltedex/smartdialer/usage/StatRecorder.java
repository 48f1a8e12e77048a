package com.daltedex.smartdialer.usage;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * The app's log of usage events: each event is written under its path to the log as it comes, so
 * there is nothing left to send at realTimeSend.
 */
public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, Object> values) {
        // This goes only to logcat at info level. The map is printed through toString, so values
        // need a readable one.
        Log.i(TAG, path + " " + values);
    }

    public static void record(String path, String key, Object value) {
        // singletonMap is immutable and accepts a null key or value.
        record(path, Collections.singletonMap(key, value));
    }

    public static void recordDualSim(String key, boolean value) {
        record("path_dual_sim", key, value);
    }

    public static void recordRateData(String key) {
        // Rate and custom events carry the count 1 as their value.
        record("path_rate", key, 1);
    }

    public static void recordVoipData(String key, Object value) {
        record("path_voip", key, value);
    }

    public static void recordCustomEvent(String key) {
        record("path_custom_event", key, 1);
    }

    public static void realTimeSend() {
    }
}

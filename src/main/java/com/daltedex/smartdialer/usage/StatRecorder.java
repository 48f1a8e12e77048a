package com.daltedex.smartdialer.usage;

import android.util.Log;

import java.util.Map;

/**
 * The app's log of usage events: each event is written under its path to the log.
 */
public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void record(String path, Map<String, Object> values) {
        Log.i(TAG, path + " " + values);
    }
}

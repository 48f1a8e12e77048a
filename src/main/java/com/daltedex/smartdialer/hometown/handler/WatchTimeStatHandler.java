package com.daltedex.smartdialer.hometown.handler;

import android.app.Activity;
import android.os.SystemClock;

import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how long the hometown screens are watched: from startStat to pauseStat.
 */
public class WatchTimeStatHandler {
    private static final WatchTimeStatHandler sInst = new WatchTimeStatHandler();
    private long mStart;
    private String mPage;

    public static WatchTimeStatHandler getInst() {
        return sInst;
    }

    /** activity: the screen watched, or null for the hometown's own. */
    public void startStat(Activity activity) {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes, so the span is not skewed when the user sets the time.
        mStart = SystemClock.elapsedRealtime();
        mPage = activity == null ? "hometown" : activity.getClass().getSimpleName();
    }

    public void pauseStat() {
        // mStart 0 means not started or already recorded, so a second pauseStat records nothing. A
        // startStat with no pauseStat before it replaces the unrecorded start.
        if (mStart > 0) {
            Map<String, Object> values = new HashMap<>();
            values.put("page_name", mPage);
            values.put("watch_ms", SystemClock.elapsedRealtime() - mStart);
            StatRecorder.record("path_hometown_watch_time", values);
            mStart = 0;
        }
    }
}

/*
 * Each public method builds a fresh map holding the event name, platform and tu, adds the fields
 * of its kind, and records it through StatRecorder under one path. The single instance keeps no
 * state.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the ad slots: how often a slot asked for an ad (inventory), showed one (ed) and had it
 * clicked, by ad platform and slot (tu).
 */
public class SSPStat {
    private static final String PATH = "path_ssp";
    private static final SSPStat sInst = new SSPStat();

    public static SSPStat getInst() {
        return sInst;
    }

    /**
     * Base fields every event shares; callers add the rest to the returned map.
     */
    private static Map<String, Object> event(String event, int platform, int tu) {
        Map<String, Object> values = new HashMap<>();
        values.put("event", event);
        values.put("platform", platform);
        values.put("tu", tu);
        return values;
    }

    public void inventory(int platform, int tu) {
        StatRecorder.record(PATH, event("inventory", platform, tu));
    }

    /**
     * Ed event with the ad's key added to the shared ed fields.
     */
    public void ed(int platform, int tu, int rank, int expid, String title, String desc, String imageUrl, String skey) {
        Map<String, Object> values = ed(platform, tu, rank, expid, title, desc, imageUrl);
        values.put("skey", skey);
        StatRecorder.record(PATH, values);
    }

    /**
     * Ed event with the big image, icon and button text added instead of a key.
     */
    public void ed(int platform, int tu, int rank, int expid, String title, String desc, String imageUrl,
                   String bigImageUrl, String iconUrl, String button) {
        Map<String, Object> values = ed(platform, tu, rank, expid, title, desc, imageUrl);
        values.put("big_image", bigImageUrl);
        values.put("icon", iconUrl);
        values.put("button", button);
        StatRecorder.record(PATH, values);
    }

    /**
     * Fields both ed overloads share; it returns the map unrecorded so each overload adds its own
     * fields before recording.
     */
    private static Map<String, Object> ed(int platform, int tu, int rank, int expid, String title, String desc, String imageUrl) {
        Map<String, Object> values = event("ed", platform, tu);
        values.put("rank", rank);
        values.put("expid", expid);
        values.put("title", title);
        values.put("desc", desc);
        values.put("image", imageUrl);
        return values;
    }

    /**
     * A click carries rank and key, but none of the ad's texts or images.
     */
    public void click(int platform, int tu, int rank, String skey) {
        Map<String, Object> values = event("click", platform, tu);
        values.put("rank", rank);
        values.put("skey", skey);
        StatRecorder.record(PATH, values);
    }
}

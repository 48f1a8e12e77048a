package com.daltedex.smartdialer.pref;

/**
 * What the app keeps only while it runs.
 */
public class MemoryVariable {
    /** The user agreed to play videos over mobile data, this time. */
    public static boolean IS_ALLOW_USE_MOBILE_FLOW_PLAY_VIDEO = false;
}

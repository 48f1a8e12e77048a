package com.daltedex.smartdialer.feeds.lockscreen;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the news lock screen is on; the user turns it on or off (from is where).
 */
public class LockScreenUtil {
    private static final String PREF_OPEN = "screen_lock_switch";

    public static boolean isOpen() {
        return PrefUtil.getKeyBoolean(PREF_OPEN, false);
    }

    public static void openLockScreen(String from) {
        PrefUtil.setKey(PREF_OPEN, true);
    }

    public static void closeLockScreen(String from) {
        PrefUtil.setKey(PREF_OPEN, false);
    }
}

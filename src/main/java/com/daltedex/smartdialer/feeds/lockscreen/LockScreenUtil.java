package com.daltedex.smartdialer.feeds.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the news lock screen is on; the user turns it on or off (from is where).
 */
public class LockScreenUtil {
    private static final String PREF_OPEN = "screen_lock_switch";

    public static boolean isOpen() {
        // The lock screen stays off until openLockScreen is called.
        return PrefUtil.getKeyBoolean(PREF_OPEN, false);
    }

    /** Whether the phone is charging from USB or mains. */
    public static boolean isUSBConnected(Context context) {
        // A null receiver only reads the last sticky battery broadcast and registers nothing. It
        // returns null if there is none.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 when the phone is unplugged, and any other plug type counts.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** Whether the news lock screen is the screen in front. */
    public static boolean isLockScreenForeground(Context context) {
        return LockScreenActivity.isForeground();
    }

    public static void openLockScreen(String from) {
        PrefUtil.setKey(PREF_OPEN, true);
    }

    public static void closeLockScreen(String from) {
        PrefUtil.setKey(PREF_OPEN, false);
    }
}

package com.daltedex.smartdialer.feedsNew;

import android.content.Context;

import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;

/**
 * What news pushes ask of the app.
 */
public class NewsPushUtil {

    /** A push turns the news lock screen on. */
    public static void doOpenLockscreen(Context context) {
        // This turns the switch on until closeLockScreen, the same as the user turning it on.
        LockScreenUtil.openLockScreen("push");
    }
}

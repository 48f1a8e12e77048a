package com.daltedex.smartdialer.feeds.lockscreen;

/**
 * The news lock screen of the server-set lock-screen mode.
 */
public class LockScreenFateActivity extends LockScreenActivity {
    /**
     * This hides the parent's TAG. The screen and its foreground flag are inherited.
     */
    public static final String TAG = "LockScreenFateActivity";
}

/*
 * Holds one wake lock, created on first use, that wakes the screen and keeps it dimly lit. Both
 * methods are synchronized on the single instance, so creating, acquiring and releasing the lock
 * never interleave.
 */
package com.daltedex.andes.actionmanager;

import android.content.Context;
import android.os.PowerManager;

import com.daltedex.andes.TPApplication;

/**
 * The app's wake lock, which turns the screen on for what the user should see.
 */
public class WakeLockManager {
    private static final WakeLockManager sInst = new WakeLockManager();
    private PowerManager.WakeLock mWakeLock;

    public static WakeLockManager getInst() {
        return sInst;
    }

    @SuppressWarnings("deprecation")
    public synchronized void acquireForegroundLock() {
        if (mWakeLock == null) {
            mWakeLock = ((PowerManager) TPApplication.getAppContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "matrix:foreground");
        }
        // The 10000 ms timeout lets the lock go by itself after ten seconds, even if
        // releaseWakeLock is never called.
        mWakeLock.acquire(10000);
    }

    public synchronized void releaseWakeLock() {
        // Releases only a lock that is still held, so it does nothing after the ten-second timeout
        // has run out or before any acquire.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}

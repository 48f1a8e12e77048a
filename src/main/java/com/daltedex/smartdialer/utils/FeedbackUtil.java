package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.os.Vibrator;

import com.daltedex.andes.TPApplication;

/**
 * The feedback the app gives the user's hand.
 */
public class FeedbackUtil {

    /** Vibrates for ms milliseconds. */
    public static void playVibration(int ms) {
        ((Vibrator) TPApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
    }
}

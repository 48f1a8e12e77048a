/*
 * Reports whether the device is interactive, using the context kept by TPApplication.
 */
package com.daltedex.andes.utils;

import android.content.Context;
import android.os.PowerManager;

import com.daltedex.andes.TPApplication;

public class ScreenStateUtil {

    public static boolean isScreenOn() {
        return ((PowerManager) TPApplication.getAppContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}

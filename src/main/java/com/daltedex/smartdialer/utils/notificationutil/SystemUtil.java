/*
 * Reports the device's model name as the system build records it.
 */
package com.daltedex.smartdialer.utils.notificationutil;

import android.os.Build;

public class SystemUtil {

    /** The device's model name. */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}

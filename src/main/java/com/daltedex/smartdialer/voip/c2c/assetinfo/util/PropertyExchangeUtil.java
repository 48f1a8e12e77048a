package com.daltedex.smartdialer.voip.c2c.assetinfo.util;

import java.util.Locale;

/**
 * How the user's assets read: cash is kept in cents and shown in yuan.
 */
public class PropertyExchangeUtil {

    public static String getCashString(int cents) {
        // Locale.US keeps the dot as the decimal sign: 1234 reads "12.34" and 5 reads "0.05".
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }
}

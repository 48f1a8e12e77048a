/*
 * Sorts the active connection into NONE, WIFI, MOBILE or OTHER. The two boolean checks both come
 * from that one lookup, and every call asks the system again, so nothing is cached.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.andes.TPApplication;

/**
 * The device's network connection.
 */
public class NetworkUtil {

    public enum NetworkType {
        NONE, WIFI, MOBILE, OTHER
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != NetworkType.NONE;
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.WIFI;
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) TPApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both cases count as NONE: no active network at all, or one that exists but is not yet
        // connected.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            // Any other connection type, such as ethernet, lands here and still counts as
            // available.
            default:
                return NetworkType.OTHER;
        }
    }
}

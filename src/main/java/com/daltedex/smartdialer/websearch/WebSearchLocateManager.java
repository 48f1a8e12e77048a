/*
 * Single shared holder of the device's last known location. isLocated fetches it lazily and tries
 * again on every call until a fix has been found. Both methods synchronize on the one instance.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daltedex.andes.TPApplication;

/**
 * The device's location, from its last known fix.
 */
public class WebSearchLocateManager {
    private static final WebSearchLocateManager sInst = new WebSearchLocateManager();
    /**
     * Null until a fix is found, and set back to null when permission is missing.
     */
    private Location mLocation;

    public static WebSearchLocateManager getInst() {
        return sInst;
    }

    /** Takes the device's latest fix, from the network or the GPS. */
    public synchronized void locate() {
        LocationManager manager = (LocationManager) TPApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The network fix is preferred. The GPS last fix is used only when the network has
            // none, and both can be null.
            mLocation = network != null ? network : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            // Without location permission the holder stays empty, so isLocated returns false.
            mLocation = null;
        }
    }

    public synchronized boolean isLocated() {
        if (mLocation == null) {
            locate();
        }
        return mLocation != null;
    }
}

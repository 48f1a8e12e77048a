package com.daltedex.smartdialer.commercial;

/**
 * The app's own (house) ads: fetched from the commercial server and kept on the device.
 */
public interface CommercialDataManager {

    /**
     * Called on the main thread, and only when the ad was kept.
     */
    interface ICacheAdsResourceCallback {
        /** The ad asked for is now kept on the device. */
        void onAdsReady();
    }
}

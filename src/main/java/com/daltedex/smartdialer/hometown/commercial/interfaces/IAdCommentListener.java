package com.daltedex.smartdialer.hometown.commercial.interfaces;

/**
 * Told whether the ad slot beside the comment bar got an ad.
 */
public interface IAdCommentListener {
    /**
     * isGetAd is true when an ad was got, false when none.
     */
    void onLoadAdListener(boolean isGetAd);
}

package com.daltedex.smartdialer.commercial;

/**
 * The ad slots (tu): the places in the app that show ads.
 */
public class AdsConstant {
    /**
     * Used as tu. The kept files are named after it, e.g. 101.html and 101.png.
     */
    public static final int TYPE_NEWS_LIST_ADS = 101;
    public static final int TYPE_LOCKSCREEN_LIST_ADS = 102;
    public static final int TYPE_HEADLINE_ATTEND_ADS = 103;
    public static final int TYPE_WALLET_ADS = 104;
    public static final int TYPE_LANDINGPAGE_ADS = 105;
    public static final int TYPE_LIVING_RED_PACKET = 106;
    public static final int TYPE_GOLD_EGG_CLICK_ADS = 107;
}

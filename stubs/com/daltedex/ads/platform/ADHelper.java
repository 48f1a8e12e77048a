package com.daltedex.ads.platform;

/**
 * Stand-in for the outside ad networks' helper: the words of an ad's button.
 */
public class ADHelper {

    public static String getButtonText(AD ad) {
        return "查看详情";
    }
}

package com.daltedex.dialer.commercial.model;

import com.google.gson.annotations.SerializedName;

/**
 * The commercial control server's word on an ad slot: the ad platforms to try, in order, and the
 * experiment, key and button style of its ads.
 */
public class ControlServerData {
    /**
     * Gson names from the server's JSON. Fields missing from it keep Java defaults: null or 0.
     */
    @SerializedName("data_id")
    public DataId[] dataId;
    public int expid;
    public String skey;
    @SerializedName("button_style")
    public String buttonStyle;

    public static class DataId {
        @SerializedName("ad_platform_id")
        public int adPlatformId;
    }
}

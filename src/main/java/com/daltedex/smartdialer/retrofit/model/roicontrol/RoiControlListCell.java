/*
 * The JSON object of feature switches.
 */
package com.daltedex.smartdialer.retrofit.model.roicontrol;

import com.google.gson.annotations.SerializedName;

/**
 * The feature switches: 1 on, else off.
 */
public class RoiControlListCell {
    /**
     * Read from JSON key feeds_bottom; unannotated fields use their own names.
     */
    @SerializedName("feeds_bottom")
    public int feedsBottom;
    public int lockscreen;
    public int ots;
    @SerializedName("float_window")
    public int floatWindow;
}

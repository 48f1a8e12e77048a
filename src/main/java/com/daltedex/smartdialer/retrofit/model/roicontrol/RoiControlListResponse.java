/*
 * Wraps the switches in the response's result, under JSON key roi_control_list; under Gson a
 * missing key leaves the field null.
 */
package com.daltedex.smartdialer.retrofit.model.roicontrol;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class RoiControlListResponse extends BaseResponse {
    public Result result;

    public static class Result {
        @SerializedName("roi_control_list")
        public RoiControlListCell roiControlListCell;
    }
}

package com.daltedex.smartdialer.v6.fortunewheel.model;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * A claimed reward: errorCode 2000 granted, 2002 not eligible, 2004 already claimed. A spin's
 * reward also gives the prize's position and its coins.
 */
public class FortuneWheelRewardResponse extends BaseResponse {
    public Result result;

    public static class Result {
        @SerializedName("error_code")
        public int errorCode;
        /**
         * Index into the info's prizes; the wheel stops with that sector under the pointer.
         */
        public int position;
        public int score;
        /**
         * The count after this claim, which replaces the one shown.
         */
        @SerializedName("spins_left")
        public int spinsLeft;
    }
}

package com.daltedex.smartdialer.v6.fortunewheel.model;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.bean.TreasureBoxInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The wheel's prizes (coins, clockwise from the top), the spins left today and the boxes.
 */
public class FortuneWheelInfoResponse extends BaseResponse {
    public Result result;

    public static class Result {
        /**
         * A spin's position indexes this list, and its size sets how many sectors the wheel draws.
         */
        public List<Integer> prizes;
        @SerializedName("spins_left")
        public int spinsLeft;
        @SerializedName("treasure_box_info")
        public List<TreasureBoxInfoBean> treasureBoxInfo;
    }
}

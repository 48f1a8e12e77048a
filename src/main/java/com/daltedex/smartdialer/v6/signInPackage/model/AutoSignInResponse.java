package com.daltedex.smartdialer.v6.signInPackage.model;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Today's automatic sign-in: whether it earned a reward, the coins, the days in a row signed in and
 * the coins of each day of the week's strip.
 */
public class AutoSignInResponse extends BaseResponse {
    public Result result;

    public static class Result {
        @SerializedName("reward_result")
        public boolean rewardResult;
        public int reward;
        @SerializedName("sign_days")
        public int signDays;
        public List<Integer> rewards;
    }

    @Override
    public String toString() {
        // Prints null for the reward when there is no result, so logging a failed answer does not
        // throw.
        return "AutoSignInResponse{resultCode=" + resultCode + ", reward=" + (result == null ? null : result.reward) + '}';
    }
}

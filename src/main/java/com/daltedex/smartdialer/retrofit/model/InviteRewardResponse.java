package com.daltedex.smartdialer.retrofit.model;

/**
 * The coins a share earned; 0 when it earned none.
 */
public class InviteRewardResponse extends BaseResponse {
    /**
     * Null when the answer has no result, so check it before reading reward.
     */
    public Result result;

    public static class Result {
        public int reward;
    }
}

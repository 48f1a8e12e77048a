package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * The user's follow of another: followed 1 or 0.
 */
public class FollowResponse extends BaseResponse {
    public Result result;

    public static class Result {
        /**
         * Gson leaves 0 when the key is missing, which reads as not followed.
         */
        public int followed;
    }
}

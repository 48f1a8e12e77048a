package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * A tweet's likes once the user liked (1) or unliked (0) it.
 */
public class LikeResponse extends BaseResponse {
    public Result result;

    public static class Result {
        public int liked;
        /**
         * The count after this like or unlike, as the server reports it.
         */
        public int likesCount;
    }
}

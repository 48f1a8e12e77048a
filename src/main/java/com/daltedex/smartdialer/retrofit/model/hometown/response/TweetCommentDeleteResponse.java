package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * The tweet's comment count once the comment is deleted.
 */
public class TweetCommentDeleteResponse extends BaseResponse {
    public Result result;

    public static class Result {
        /**
         * The number of comments left on the tweet after the deletion.
         */
        public int commentCount;
    }
}

package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * The new comment's id and the tweet's comment count.
 */
public class PublishCommentResponse extends BaseResponse {
    public Result result;

    public static class Result {
        public String commentId;
        /**
         * The tweet's total after the new comment, by the server's count.
         */
        public int commentCount;
    }
}

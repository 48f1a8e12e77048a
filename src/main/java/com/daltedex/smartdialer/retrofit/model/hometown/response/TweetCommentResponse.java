/*
 * Server answer whose result is a TweetCommentResultBean; isOk tells whether the call succeeded.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentResultBean;

public class TweetCommentResponse extends BaseResponse {
    public TweetCommentResultBean result;
}

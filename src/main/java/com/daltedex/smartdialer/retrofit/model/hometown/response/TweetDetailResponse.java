/*
 * Server answer whose result is a HometownTweetDetailResult: the tweet and its likers.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetDetailResult;

public class TweetDetailResponse extends BaseResponse {
    public HometownTweetDetailResult result;
}

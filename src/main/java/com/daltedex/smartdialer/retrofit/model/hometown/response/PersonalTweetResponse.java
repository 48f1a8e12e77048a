/*
 * Server answer carrying a user's tweets and flags as a HometownTweetResult.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetResult;

public class PersonalTweetResponse extends BaseResponse {
    public HometownTweetResult result;
}

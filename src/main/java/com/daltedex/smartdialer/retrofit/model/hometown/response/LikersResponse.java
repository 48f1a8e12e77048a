/*
 * Server answer whose result is a bare list of LikedModel entries rather than a nested Result
 * object.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.LikedModel;

import java.util.List;

/**
 * The users who liked a tweet.
 */
public class LikersResponse extends BaseResponse {
    public List<LikedModel> result;
}

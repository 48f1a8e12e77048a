/*
 * Server answer whose result is a bare list of FollowModel entries rather than a nested Result
 * object.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.response;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.voiceavtor.model.FollowModel;

import java.util.List;

/**
 * The users the viewer follows.
 */
public class FollowingResponse extends BaseResponse {
    public List<FollowModel> result;
}

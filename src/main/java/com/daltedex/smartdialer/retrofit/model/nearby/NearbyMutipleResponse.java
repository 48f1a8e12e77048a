/*
 * The server's answer for the nearby screen, wrapping its modules' result.
 */
package com.daltedex.smartdialer.retrofit.model.nearby;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

public class NearbyMutipleResponse extends BaseResponse {
    public NearbyMutipleResult result;
}

package com.daltedex.smartdialer.retrofit.model.nearby;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * A module with other people in it.
 */
public class NearbyModuleRefreshResponse extends BaseResponse {
    /**
     * One module, not the whole list that NearbyMutipleResult holds.
     */
    public NearbyModule result;
}

package com.daltedex.smartdialer.retrofit.model.sincere;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;

/**
 * The server's answer to a sincere match request: result_code 2000 and the match's result.
 */
public class SincereMatchResponse extends BaseResponse {
    public SincereMatchResult result;

    @Override
    public String toString() {
        // Prints result through its own toString, so the matched person appears too.
        return "SincereMatchResponse{resultCode=" + resultCode + ", result=" + result + '}';
    }
}

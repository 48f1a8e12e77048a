package com.daltedex.smartdialer.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer: a result code, 2000 when the call succeeded.
 */
public class BaseResponse {
    public static final int RESULT_OK = 2000;

    @SerializedName("result_code")
    public int resultCode;

    /**
     * Any other code, or a missing result_code (which Gson leaves at 0), means failure.
     */
    public boolean isOk() {
        return resultCode == RESULT_OK;
    }
}

/*
 * The answer to a short-URL request, its short_url nested in result.
 */
package com.daltedex.smartdialer.retrofit.model.shorturl;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class GenShortUrlResponse extends BaseResponse {
    public Result result;

    public static class Result {
        @SerializedName("short_url")
        public String shortUrl;
    }

    @Override
    public String toString() {
        // Prints null instead of throwing when result is absent.
        return "GenShortUrlResponse{resultCode=" + resultCode + ", shortUrl=" + (result == null ? null : result.shortUrl) + '}';
    }
}

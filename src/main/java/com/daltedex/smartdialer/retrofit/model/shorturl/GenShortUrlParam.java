/*
 * Request body asking for a short form of longUrl, sent as long_url.
 */
package com.daltedex.smartdialer.retrofit.model.shorturl;

import com.google.gson.annotations.SerializedName;

public class GenShortUrlParam {
    @SerializedName("long_url")
    public String longUrl;
}

/*
 * Server answer whose result holds a list of banned ids, alongside the result code from
 * BaseResponse.
 */
package com.daltedex.smartdialer.retrofit.model.banned;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannedIdResponse extends BaseResponse {
    public Result result;

    public static class Result {
        /**
         * The JSON key differs from the field name.
         */
        @SerializedName("banned_ids")
        public List<String> bannedIds;
    }
}

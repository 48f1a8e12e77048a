package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * What the server tells about the hometown messages: whether there are new tweets.
 */
public class HometownMessageNotifyBean {
    /**
     * Filled from the JSON key have_new_tweet, so renaming the field keeps the binding.
     */
    @SerializedName("have_new_tweet")
    public int mHaveNewTweet;

    @Override
    public String toString() {
        return "HometownMessageNotifyBean{mHaveNewTweet=" + mHaveNewTweet + '}';
    }
}

package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

/**
 * What the server tells about the hometown messages: whether there are new tweets.
 */
public class HometownMessageNotifyBean {
    public int mHaveNewTweet;

    @Override
    public String toString() {
        return "HometownMessageNotifyBean{mHaveNewTweet=" + mHaveNewTweet + '}';
    }
}

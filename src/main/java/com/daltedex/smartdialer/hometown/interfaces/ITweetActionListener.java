package com.daltedex.smartdialer.hometown.interfaces;

import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;

public interface ITweetActionListener {
    /** type 1: the tweet was deleted. */
    void onTweetActionChanged(int type, TweetModel tweetModel);

    /** The user published a new tweet. */
    void onNewTweetPublish();
}

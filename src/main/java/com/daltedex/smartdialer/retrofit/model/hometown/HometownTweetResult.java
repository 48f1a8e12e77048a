package com.daltedex.smartdialer.retrofit.model.hometown;

import java.io.Serializable;
import java.util.List;

/**
 * A user's tweets: hiddenTweet 1 when the user hides them; followed as in TweetModel.User.
 */
public class HometownTweetResult implements Serializable {
    /**
     * There is no serialVersionUID, so changing the fields changes the computed one and breaks
     * reading old serialized copies.
     */
    public int hiddenTweet;
    public List<TweetModel> tweetList;
    public int followed;
}

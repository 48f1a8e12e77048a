/*
 * Detail of one tweet: the tweet with its author as TweetModel, and the users who liked it.
 */
package com.daltedex.smartdialer.retrofit.model.hometown;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetUserBean;

import java.io.Serializable;
import java.util.List;

public class HometownTweetDetailResult implements Serializable {
    public TweetModel tweetInfo;
    public List<TweetUserBean> likedUserBeanList;
}

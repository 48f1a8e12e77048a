/*
 * Serializable holder for a tweet's detail result and a comment result. It has no logic of its
 * own, and either field may be null.
 */
package com.daltedex.smartdialer.hometown.module;

import com.daltedex.smartdialer.retrofit.model.hometown.HometownTweetDetailResult;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentResultBean;

import java.io.Serializable;

/**
 * A tweet with its first page of comments.
 */
public class TweetDetailAndCommentWrapper implements Serializable {
    public HometownTweetDetailResult detailResult;
    public TweetCommentResultBean tweetCommentResult;
}

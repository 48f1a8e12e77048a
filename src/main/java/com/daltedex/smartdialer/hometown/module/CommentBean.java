package com.daltedex.smartdialer.hometown.module;

import java.io.Serializable;

/**
 * What a comment answers: the tweet, and the comment (with its author's name) when it is a reply;
 * mFrom names the control it was asked from.
 */
public class CommentBean implements Serializable {
    public String mCommentId;
    public String mTweetId;
    public String mCommentName;
    public String mFrom;

    @Override
    public String toString() {
        // Only for logs. The order is tweet, comment, name, from, which is not the field order.
        return "CommentBean{" + mTweetId + ", " + mCommentId + ", " + mCommentName + ", " + mFrom + "}";
    }
}

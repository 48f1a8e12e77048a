package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with its author and the replies to it.
 */
public class TweetCommentBean implements Serializable {
    public TweetDetailCommentUserBean commentUser;
    public HometownTweetDetailCommentBean commentBean;
    /**
     * Replies use this same type, so replies may themselves hold replies.
     */
    public List<TweetCommentBean> replyList;
}

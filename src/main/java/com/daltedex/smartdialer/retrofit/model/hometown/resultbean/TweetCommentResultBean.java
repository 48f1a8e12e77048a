package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a tweet's comments; withoutData 1 when no more follow.
 */
public class TweetCommentResultBean implements Serializable {
    /**
     * 1 marks the last page; stop asking for more after it.
     */
    public int withoutData;
    public List<TweetCommentBean> tweetCommentBeanList;
}

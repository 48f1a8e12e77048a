/*
 * A tweet comment as the detail view gets it, carrying its own like state besides its text and
 * creation time.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;

public class HometownTweetDetailCommentBean implements Serializable {
    public String commentId;
    public String content;
    public long createAtTimestamp;
    /** The tweet's first comment. */
    public boolean isFirst;
    public int likesCount;
    public int liked;
}

/*
 * Parameter holding the id of the comment to delete.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.param;

public class TweetCommentDeleteParam {
    public String commentId;
}

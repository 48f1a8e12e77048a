package com.daltedex.smartdialer.listener;

public interface ICommentCountListener {
    /**
     * count is the number of comments tweetId now has.
     */
    void onCommentChange(int count, String tweetId);

    /**
     * eventAction "add" or "delete". For "add": tweetId the tweet, topCommentId the comment
     * replied to (null for a top-level comment), subCommentId the new comment, content its text.
     * For "delete": tweetId the tweet, topCommentId the deleted comment.
     */
    void onCommentEvent(String eventAction, String tweetId, String topCommentId, String subCommentId, String content);
}

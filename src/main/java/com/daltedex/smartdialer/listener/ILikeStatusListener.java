/*
 * Callback for a tweet's changed liked state and like count.
 */
package com.daltedex.smartdialer.listener;

public interface ILikeStatusListener {
    void onLikeStatusChange(int liked, int likesCount, String tweetId);
}

package com.daltedex.smartdialer.listener;

/**
 * Told when a user's follow status changes.
 */
public interface IFollowStatusListener {
    /** status: 1 userId is now followed, 0 not. */
    void onFollowStatusChange(int status, String userId);
}

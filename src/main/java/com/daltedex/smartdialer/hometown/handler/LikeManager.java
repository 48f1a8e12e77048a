/*
 * Singleton that broadcasts a tweet's new like state and like count to registered listeners;
 * HometownTweetManager calls it once the server confirms a like. Duplicate registrations are
 * skipped, and notify loops over a copy of the list.
 */
package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.listener.ILikeStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show a tweet when its likes change.
 */
public class LikeManager {
    private static final LikeManager sInstance = new LikeManager();
    private final List<ILikeStatusListener> mListeners = new ArrayList<>();

    public static LikeManager getInstance() {
        return sInstance;
    }

    public void registerLikeStatusListener(ILikeStatusListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLikeStatusListener(ILikeStatusListener listener) {
        mListeners.remove(listener);
    }

    public void notifyLikeStatus(int liked, int likesCount, String tweetId) {
        for (ILikeStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onLikeStatusChange(liked, likesCount, tweetId);
        }
    }
}

package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.hometown.interfaces.ITweetActionListener;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the hometown tweets' state across screens: whether the list is to be loaded anew; tells
 * the screens that show a tweet what was done to it (1: deleted).
 */
public class TweetManager {
    private static final TweetManager sInstance = new TweetManager();
    private final List<ITweetActionListener> mListeners = new ArrayList<>();
    /**
     * volatile, so a value set on one thread is seen on others without locking.
     */
    private volatile boolean mRefreshTweet;

    public static TweetManager getInstance() {
        return sInstance;
    }

    public void setRefreshTweet(boolean refreshTweet) {
        mRefreshTweet = refreshTweet;
    }

    public void registerTweetActionListener(ITweetActionListener listener) {
        // Duplicate registrations are ignored.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterTweetActionListener(ITweetActionListener listener) {
        mListeners.remove(listener);
    }

    public void notifyTweetAction(int type, TweetModel tweetModel) {
        // A copy is walked, so a listener may unregister while it handles the action.
        for (ITweetActionListener listener : new ArrayList<>(mListeners)) {
            listener.onTweetActionChanged(type, tweetModel);
        }
    }
}

package com.daltedex.smartdialer.hometown.handler;

/**
 * Keeps the hometown tweets' state across screens: whether the list is to be loaded anew.
 */
public class TweetManager {
    private static final TweetManager sInstance = new TweetManager();
    private volatile boolean mRefreshTweet;

    public static TweetManager getInstance() {
        return sInstance;
    }

    public void setRefreshTweet(boolean refreshTweet) {
        mRefreshTweet = refreshTweet;
    }
}

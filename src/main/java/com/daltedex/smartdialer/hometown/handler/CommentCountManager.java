/*
 * Singleton that sends comment changes out to registered listeners: either a tweet's new comment
 * count, or a comment event carrying its ids and content. Registering the same listener twice has
 * no effect. Each notify loops over a copy of the list, so a listener may register or unregister
 * during its callback without breaking the loop.
 */
package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.listener.ICommentCountListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show a tweet when comments are added or deleted.
 */
public class CommentCountManager {
    private static final CommentCountManager sInstance = new CommentCountManager();
    private final List<ICommentCountListener> mListeners = new ArrayList<>();

    public static CommentCountManager getInstance() {
        return sInstance;
    }

    public void registerCommentCountListener(ICommentCountListener listener) {
        // contains compares with equals, so a listener equal to one already held is not added
        // again.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterCommentCountListener(ICommentCountListener listener) {
        // Removing a listener that was never registered changes nothing.
        mListeners.remove(listener);
    }

    public void notifyCommentCountChangeEvent(int count, String tweetId) {
        for (ICommentCountListener listener : new ArrayList<>(mListeners)) {
            listener.onCommentChange(count, tweetId);
        }
    }

    /** See ICommentCountListener.onCommentEvent. */
    public void notifyCommentEvent(String eventAction, String tweetId, String topCommentId, String subCommentId, String content) {
        for (ICommentCountListener listener : new ArrayList<>(mListeners)) {
            listener.onCommentEvent(eventAction, tweetId, topCommentId, subCommentId, content);
        }
    }
}

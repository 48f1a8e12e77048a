/*
 * Singleton that forwards a request to comment, carried in a CommentBean, to every registered
 * listener. Duplicate registrations are skipped, and notify loops over a copy of the list, so
 * listeners may unregister while being called.
 */
package com.daltedex.smartdialer.hometown.handler;

import com.daltedex.smartdialer.hometown.interfaces.ICommentListener;
import com.daltedex.smartdialer.hometown.module.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a request to comment (on a tweet or in reply to a comment) to the comment input.
 */
public class CommentManager {
    private static final CommentManager sInstance = new CommentManager();
    private final List<ICommentListener> mListeners = new ArrayList<>();

    public static CommentManager getInstance() {
        return sInstance;
    }

    public void registerCommentListener(ICommentListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterCommentListener(ICommentListener listener) {
        mListeners.remove(listener);
    }

    public void notifyComment(CommentBean bean) {
        for (ICommentListener listener : new ArrayList<>(mListeners)) {
            // Every listener receives the same bean instance.
            listener.onCommentClicked(bean);
        }
    }
}

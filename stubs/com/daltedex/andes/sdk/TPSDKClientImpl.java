package com.daltedex.andes.sdk;

import com.daltedex.andes.model.handlers.DBHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat SDK's client (a messaging service that can't be had here): logging in
 * reaches no service; the unread messages are those of the stand-in message store, DBHandler, and
 * of the service accounts' entry of its call log, which is kept; its listeners are told each time
 * that count changes.
 */
public class TPSDKClientImpl {
    private static final TPSDKClientImpl sInstance = new TPSDKClientImpl();
    private volatile FuWuHaoItem mFuWuHaoCallLog;
    private final List<UnreadCountListener> mListeners = new CopyOnWriteArrayList<>();

    /** Told the unread count, on any thread, when it changes. */
    public interface UnreadCountListener {
        void onUnreadCountChanged(int count);
    }

    public static TPSDKClientImpl getInstance() {
        return sInstance;
    }

    public void login(String userId) {
    }

    public void updateFuWuHaoCallLog(FuWuHaoItem item) {
        mFuWuHaoCallLog = item;
        notifyUnreadCountChanged();
    }

    /** The service accounts' entry of the call log, null until there is one. */
    public FuWuHaoItem getFuWuHaoCallLog() {
        return mFuWuHaoCallLog;
    }

    public int getUnReadMessageCount() {
        FuWuHaoItem fuWuHao = mFuWuHaoCallLog;
        return DBHandler.getInstance().getUnreadMessageCount() + (fuWuHao == null ? 0 : fuWuHao.getUnReadCount());
    }

    public void addUnreadCountListener(UnreadCountListener listener) {
        mListeners.add(listener);
    }

    public void removeUnreadCountListener(UnreadCountListener listener) {
        mListeners.remove(listener);
    }

    public void notifyUnreadCountChanged() {
        int count = getUnReadMessageCount();
        for (UnreadCountListener listener : mListeners) {
            listener.onUnreadCountChanged(count);
        }
    }
}

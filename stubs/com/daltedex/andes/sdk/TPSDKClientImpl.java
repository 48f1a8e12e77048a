package com.daltedex.andes.sdk;

import com.daltedex.andes.model.handlers.DBHandler;

/**
 * Stand-in for the chat SDK's client (a messaging service that can't be had here): logging in
 * reaches no service; the unread messages are those of the stand-in message store, DBHandler; the
 * service accounts' entry of its call log is kept.
 */
public class TPSDKClientImpl {
    private static final TPSDKClientImpl sInstance = new TPSDKClientImpl();
    private volatile FuWuHaoItem mFuWuHaoCallLog;

    public static TPSDKClientImpl getInstance() {
        return sInstance;
    }

    public void login(String userId) {
    }

    public void updateFuWuHaoCallLog(FuWuHaoItem item) {
        mFuWuHaoCallLog = item;
    }

    /** The service accounts' entry of the call log, null until there is one. */
    public FuWuHaoItem getFuWuHaoCallLog() {
        return mFuWuHaoCallLog;
    }

    public int getUnReadMessageCount() {
        return DBHandler.getInstance().getUnreadMessageCount();
    }
}

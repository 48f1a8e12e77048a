package com.daltedex.andes.sdk;

import com.daltedex.andes.model.handlers.DBHandler;

/**
 * Stand-in for the chat SDK's client (a messaging service that can't be had here): logging in
 * reaches no service; the unread messages are those of the stand-in message store, DBHandler.
 */
public class TPSDKClientImpl {
    private static final TPSDKClientImpl sInstance = new TPSDKClientImpl();

    public static TPSDKClientImpl getInstance() {
        return sInstance;
    }

    public void login(String userId) {
    }

    public int getUnReadMessageCount() {
        return DBHandler.getInstance().getUnreadMessageCount();
    }
}

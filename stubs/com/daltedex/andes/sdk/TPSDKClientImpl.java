package com.daltedex.andes.sdk;

/**
 * Stand-in for the chat SDK's client (a messaging service that can't be had here): logging in
 * reaches no service, no messages arrive, so nothing is unread.
 */
public class TPSDKClientImpl {
    private static final TPSDKClientImpl sInstance = new TPSDKClientImpl();

    public static TPSDKClientImpl getInstance() {
        return sInstance;
    }

    public void login(String userId) {
    }

    public int getUnReadMessageCount() {
        return 0;
    }
}

package com.daltedex.andes.model.handlers;

import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's message store (the chat service can't be had here): it keeps the
 * messages a run or a test delivers with receiveMessage, unread until markAllRead, and hands a
 * service account's message on to the app's listener of those.
 */
public class DBHandler {
    private static final DBHandler sInstance = new DBHandler();
    private final List<String> mMessages = new ArrayList<>();
    private int mUnread;
    private PublicNumberMessageListener mPublicNumberListener;

    /** Told each message of a service account as it arrives. */
    public interface PublicNumberMessageListener {
        void onMessageReceived(PublicNumberMessage message, String serviceName);
    }

    public static DBHandler getInstance() {
        return sInstance;
    }

    public synchronized void setPublicNumberMessageListener(PublicNumberMessageListener listener) {
        mPublicNumberListener = listener;
    }

    /** A message arrives from the chat service. */
    public void receiveMessage(String text) {
        synchronized (this) {
            mMessages.add(text);
            mUnread++;
        }
        TPSDKClientImpl.getInstance().notifyUnreadCountChanged();
    }

    /** A message of the service account serviceName arrives from the chat service. */
    public void receiveMessage(PublicNumberMessage message, String serviceName) {
        PublicNumberMessageListener listener;
        synchronized (this) {
            listener = mPublicNumberListener;
        }
        if (listener != null) {
            listener.onMessageReceived(message, serviceName);
        }
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized int getUnreadMessageCount() {
        return mUnread;
    }

    public void markAllRead() {
        synchronized (this) {
            mUnread = 0;
        }
        TPSDKClientImpl.getInstance().notifyUnreadCountChanged();
    }
}

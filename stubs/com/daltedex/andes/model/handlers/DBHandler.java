package com.daltedex.andes.model.handlers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's message store (the chat service can't be had here): it keeps the
 * messages a run or a test delivers with receiveMessage, unread until markAllRead.
 */
public class DBHandler {
    private static final DBHandler sInstance = new DBHandler();
    private final List<String> mMessages = new ArrayList<>();
    private int mUnread;

    public static DBHandler getInstance() {
        return sInstance;
    }

    /** A message arrives from the chat service. */
    public synchronized void receiveMessage(String text) {
        mMessages.add(text);
        mUnread++;
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized int getUnreadMessageCount() {
        return mUnread;
    }

    public synchronized void markAllRead() {
        mUnread = 0;
    }
}

package com.daltedex.smartdialer.publicnumber.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A service account the user follows: its name, menus, state and the messages it sent, of which
 * unreadCount are not read yet.
 */
public class FuWuHaoServiceItem {
    /** Its state: available or not (FuWuHaoUtil.ConvertServiceStatusToInt). */
    public static final int AVAILABLE = 1;
    private final String mServiceId;
    private final String mName;
    private final List<FuWuHaoMessageItem> mMessages = new ArrayList<>();
    private int mUnreadCount;
    /**
     * The newest receive time seen so far; 0 until the first message.
     */
    private long mLastUpdateTime;

    public FuWuHaoServiceItem(String serviceId, String name) {
        mServiceId = serviceId;
        mName = name;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getName() {
        return mName;
    }

    /** The service's menu, as the JSON its detail page reads; none here. */
    public String getMenus() {
        return null;
    }

    public int getIsAvailable() {
        // Always AVAILABLE here.
        return AVAILABLE;
    }

    /** The page shown when the service is not available; none here. */
    public String getErrorUrl() {
        return null;
    }

    public synchronized void addMessage(FuWuHaoMessageItem message) {
        mMessages.add(message);
        // Every added message counts as unread, visible or not, until markRead.
        mUnreadCount++;
        // Uses max, so an older message arriving late does not move the time back.
        mLastUpdateTime = Math.max(mLastUpdateTime, message.getRecieveTime());
    }

    public synchronized List<FuWuHaoMessageItem> getMessages() {
        // Returns a copy, in the order messages were added.
        return new ArrayList<>(mMessages);
    }

    public synchronized FuWuHaoMessageItem getLatestMessage() {
        // The last one added, which is not always the newest by receive time. Null when there are
        // none.
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized int getUnreadCount() {
        return mUnreadCount;
    }

    public synchronized void markRead() {
        // The messages are kept; only the count resets.
        mUnreadCount = 0;
    }

    public synchronized long getLastUpdateTime() {
        return mLastUpdateTime;
    }
}

package com.daltedex.andes.sdk;

/**
 * Stand-in for the chat SDK's call-log entry of the service accounts (the SDK can't be had here):
 * the latest text, its time, the unread count and whether it is new.
 */
public class FuWuHaoItem {
    private String mLatestString;
    private long mLatestUpdateTime;
    private int mUnReadCount;
    private boolean mNew;

    public void setLatestString(String latestString) {
        mLatestString = latestString;
    }

    public String getLatestString() {
        return mLatestString;
    }

    public void setLatestUpdateTime(long time) {
        mLatestUpdateTime = time;
    }

    public long getLatestUpdateTime() {
        return mLatestUpdateTime;
    }

    public void setUnReadCount(int count) {
        mUnReadCount = count;
    }

    public int getUnReadCount() {
        return mUnReadCount;
    }

    public void setNew(boolean isNew) {
        mNew = isNew;
    }

    public boolean isNew() {
        return mNew;
    }
}

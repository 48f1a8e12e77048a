package com.daltedex.smartdialer.yellowpage;

/**
 * A message of a service account as it arrives: ids, type codes, times and its JSON data.
 */
public class PublicNumberMessage {
    /**
     * All fields are final and set once. The constructor checks nothing, so nulls and unknown
     * codes pass through as given.
     */
    private final String mMessageId;
    private final String mSendId;
    private final int mMessageType;
    private final int mNotifyType;
    private final int mStatus;
    private final long mCreateTime;
    private final long mReceiveTime;
    private final String mData;

    /** sendId: the service that sent it; messageType and notifyType: FuWuHaoUtil's codes. */
    public PublicNumberMessage(String messageId, String sendId, int messageType, int notifyType, int status,
                               long createTime, long receiveTime, String data) {
        mMessageId = messageId;
        mSendId = sendId;
        mMessageType = messageType;
        mNotifyType = notifyType;
        mStatus = status;
        mCreateTime = createTime;
        mReceiveTime = receiveTime;
        mData = data;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getSendId() {
        return mSendId;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public int getNotifyType() {
        return mNotifyType;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getReceiveTime() {
        return mReceiveTime;
    }

    /**
     * The JSON exactly as received; it is not parsed here.
     */
    public String getData() {
        return mData;
    }
}

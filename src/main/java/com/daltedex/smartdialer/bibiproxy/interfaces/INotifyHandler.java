package com.daltedex.smartdialer.bibiproxy.interfaces;

/**
 * The notifications the chat part asks the app to post.
 */
public interface INotifyHandler {

    void showNewerPushNotification(String message);

    /**
     * These carry no data from the caller.
     */
    void showNewMessageNotification();

    void showMissedMessageNotification();

    void showSuperVolumeHintNotification();
}

package com.daltedex.smartdialer;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * What a notification shows and does, for AndroidOAdapter.notifyNotification.
 */
public class NotificationParams {
    /**
     * With tag, identifies the notification; posting the same pair again replaces it.
     */
    public int notificationID;
    /** Posted under this tag with the id; null for none. */
    public String tag;
    /**
     * Used only from Android O on.
     */
    public String channelID;
    public String channelName;
    public String ticker;
    public String title;
    public String content;
    public int smallIcon;
    public Bitmap largeIcon;
    public RemoteViews remoteViews;
    public PendingIntent intent;
    public PendingIntent deleteIntent;
    /** Whether the user can clear it. */
    public boolean couldCancel = true;
    public boolean ongoing;
    public boolean isVibrationOn;
    public boolean isRingOn;
    /** Extra Notification flags. */
    public int flags;
    /**
     * 0 means the time of posting.
     */
    public long when;
}

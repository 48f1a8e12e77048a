/*
 * Builds and posts a notification from a NotificationParams. On Android O and later it first
 * creates the channel named by channelID, with the sound and vibration choices, and builds on that
 * channel; older versions build without one. A zero small icon falls back to the app icon, and a
 * zero time falls back to now. The extra flags are ORed in after build. The notification is posted
 * under tag plus id, so a later call with the same pair replaces it.
 */
package com.daltedex.smartdialer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.network.matrix_dataplan.R;

/**
 * Posts notifications the way each Android version takes them: from Android O on, in their
 * channel.
 */
public class AndroidOAdapter {

    /**
     * Starts the service. From Android O on this is refused while the app is in the background; the
     * refusal is thrown to the caller.
     */
    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    public static void notifyNotification(Context context, NotificationParams params) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android keeps an existing channel's sound and vibration, so later calls with the
            // same channelID do not change them.
            NotificationChannel channel = new NotificationChannel(params.channelID, params.channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(params.isVibrationOn);
            if (!params.isRingOn) {
                // Sound is only turned off by clearing it; with isRingOn true the channel keeps
                // the default sound.
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, params.channelID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(params.smallIcon != 0 ? params.smallIcon : R.drawable.notification_icon)
                .setTicker(params.ticker)
                .setContentTitle(params.title)
                .setContentText(params.content)
                .setContentIntent(params.intent)
                .setDeleteIntent(params.deleteIntent)
                .setAutoCancel(params.couldCancel)
                .setOngoing(params.ongoing)
                .setWhen(params.when != 0 ? params.when : System.currentTimeMillis());
        if (params.largeIcon != null) {
            builder.setLargeIcon(params.largeIcon);
        }
        if (params.remoteViews != null) {
            builder.setContent(params.remoteViews);
        }
        Notification notification = builder.build();
        // ORed after build so the builder's flags, such as auto-cancel and ongoing, stay set. For
        // example, adding FLAG_NO_CLEAR here keeps the notification from being cleared by the
        // user.
        notification.flags |= params.flags;
        manager.notify(params.tag, params.notificationID, notification);
    }
}

/*
 * Posts a news notification whose tap is routed through a broadcast receiver instead of going
 * straight to the target screen. The caller's intent is stored as an extra of a broadcast aimed at
 * NotificationClickReceiver, and a PendingIntent is made from that broadcast. The scaled icon,
 * channel, text and the user's vibration and ring choices are filled into a NotificationParams,
 * which AndroidOAdapter posts. A lazily created shared instance is the entry point.
 */
package com.daltedex.smartdialer.feeds.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.touchlife.NotificationClickReceiver;
import com.daltedex.smartdialer.utils.NotificationCenter;
import com.network.matrix_dataplan.R;

public class PushNewsManager {

    private static PushNewsManager instance;

    /**
     * Builds the single instance on the first call; the class lock keeps two threads from each
     * creating one.
     */
    public static PushNewsManager getIns() {
        synchronized (PushNewsManager.class) {
            if (instance == null) {
                instance = new PushNewsManager();
            }
        }
        return instance;
    }

    public void pushNotification(Context context, String title, String content, Intent realIntent) {
        // Falls back to the web search notification id for callers that do not pick their own.
        pushNotification(context, title, content, realIntent, NotificationCenter.WEBSEARCH_ID);
    }

    public void pushNotification(Context context, String title, String content, Intent realIntent, int notificationId) {
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("realIntent", realIntent);
        intent.setAction("com.daltedex.smartdialer.yellowpage.action.CLICK_NOTI");
        // The target is started from a receiver rather than an activity, and Android needs a new
        // task to launch an activity from a non-activity context.
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 1 with FLAG_UPDATE_CURRENT makes every call reuse one pending broadcast and
        // replace its extras with the newest realIntent.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationParams param = new NotificationParams();
        int largeIconWidth = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_daltedex_news);
        // The decoded drawable is resized to a square whose side is the dimension in pixels,
        // without filtering.
        largeIcon = Bitmap.createScaledBitmap(largeIcon, largeIconWidth, largeIconWidth, false);

        param.largeIcon = largeIcon;
        param.notificationID = notificationId;
        param.channelID = "news";
        param.channelName = "news";
        param.title = title;
        param.content = content;
        // Both toggles default to on when the user has never set them.
        param.isVibrationOn = PrefUtil.getKeyBoolean("message_reminder_vibration_on", true);
        param.isRingOn = PrefUtil.getKeyBoolean("message_reminder_ring_on", true);
        param.couldCancel = true;
        param.intent = contentIntent;
        AndroidOAdapter.notifyNotification(context, param);
    }

}

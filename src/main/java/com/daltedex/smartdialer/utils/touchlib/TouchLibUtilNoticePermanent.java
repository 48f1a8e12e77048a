/*
 * Keeps two user switches in prefs. The notification switch also acts at once: turning it on
 * builds NotificationParams under a fixed id and hands them to AndroidOAdapter, and turning it off
 * cancels that same id. The floating bar switch only writes its pref.
 */
package com.daltedex.smartdialer.utils.touchlib;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.network.matrix_dataplan.R;

/**
 * The permanent notification that opens the app, and the floating bar: the user turns each on or
 * off.
 */
public class TouchLibUtilNoticePermanent {
    /**
     * This id is both the notification's id and the PendingIntent's request code, so cancel
     * removes exactly what was posted.
     */
    public static final int PERMANENT_NOTIFICATION_ID = 740;

    public static void setNotificatinStatus(boolean on, Context context) {
        // The pref is written first, whichever way the switch is set.
        PrefUtil.setKey("message_constant_notification_switch", on);
        if (!on) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PERMANENT_NOTIFICATION_ID);
            return;
        }
        NotificationParams params = new NotificationParams();
        params.notificationID = PERMANENT_NOTIFICATION_ID;
        params.channelID = "permanent";
        params.channelName = context.getString(R.string.notification_channel_permanent);
        params.title = context.getString(R.string.app_name);
        params.content = context.getString(R.string.notification_permanent_content);
        // Tapping the notification opens the main screen. FLAG_IMMUTABLE keeps the intent from
        // being changed by whoever fires it.
        params.intent = PendingIntent.getActivity(context, PERMANENT_NOTIFICATION_ID,
                new Intent(context, TPDTabActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Not cancellable and ongoing, so the notification stays until the switch is turned off.
        params.couldCancel = false;
        params.ongoing = true;
        AndroidOAdapter.notifyNotification(context, params);
    }

    public static void setFloatingBarStatus(boolean on) {
        PrefUtil.setKey("message_floating_window_switch", on);
    }
}

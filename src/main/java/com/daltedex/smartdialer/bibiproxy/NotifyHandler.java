package com.daltedex.smartdialer.bibiproxy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.actionmanager.WakeLockManager;
import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.andes.utils.ResUtils;
import com.daltedex.andes.utils.ScreenStateUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.bibiproxy.interfaces.INotifyHandler;
import com.daltedex.smartdialer.hometown.MessageActivity;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.walkietalkie.R;

public class NotifyHandler implements INotifyHandler {

    public static final String TAG = "NotifyHandler";
    public static final int PRIVATE_NOTI_ID_SUPER_VOLUME = 724;
    public static final int NEWER_PUSH_NOTIFICATION = 724;// 新版本推送通知栏显示


    @Override
    public void showNewerPushNotification(String message) {
    }

    @Override
    public void showNewMessageNotification() {
        // Nothing is posted when reminders are switched off or the app is in the foreground. The
        // reminder setting defaults to on.
        if(!PrefUtil.getKeyBoolean("message_reminder_status", true)) {
            return;
        }

        if (ModelManager.getInst().isCurrentForeground()) {
            return;
        }

        if (DBHandler.getInstance().getUnreadMessageCount() > 0) {
            TLog.i(TAG, "show local new message notification.");
            Intent intent = new Intent(TPApplication.getAppContext(), MessageActivity.class);
            // The id comes from the host user id, so repeated new-message notices for the same
            // user replace each other instead of stacking.
            int id = genNotificationId(ContactManager.getInst().getHostUserId());
            generalNotification(id,
                    ResUtils.getString(R.string.bibi_msg_hint_you_receive_new_msg),
                    ResUtils.getString(com.daltedex.telecom.R.string.bibi_app_name),
                    com.daltedex.andes.TPApplication.getAppContext().getString(R.string.bibi_new_message_hint_notification,
                            DBHandler.getInstance().getUnreadMessageCount()), intent,
                            true, TPDTabActivity.class);
        }

    }

    @Override
    public void showMissedMessageNotification() {
        if (ModelManager.getInst().isCurrentForeground()) {
            return;
        }
    }


    @Override
    public void showSuperVolumeHintNotification() {
        Intent intent = new Intent(com.daltedex.andes.TPApplication.getAppContext(), TPDTabActivity.class);
        // NEW_TASK is set because the intent is launched from a notification rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        generalNotification(PRIVATE_NOTI_ID_SUPER_VOLUME, ResUtils.getString(R.string.bibi_volume_mode_super_current), ResUtils.getString(com.daltedex.telecom.R.string.bibi_app_name), ResUtils.getString(R.string.bibi_volume_mode_super_current),
                intent, true, TPDTabActivity.class);
    }

    public static void generalNotification(int notificationID, String ticker, String title, String content,
            Intent intent, boolean couldCancel, Class<?> activityClass) {
        // the activity class is placed below the target intent in the back stack
        Intent[] intents = {new Intent(com.daltedex.andes.TPApplication.getAppContext(), activityClass), intent};
        // With a null intent, no PendingIntent is made and the notification has no tap action. The
        // back-stack array still holds a null entry.
        PendingIntent pendingIntent = null;
        if (intent != null) {
            // The flag is added with OR so that flags already set by the caller survive.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivities(com.daltedex.andes.TPApplication.getAppContext(), 0, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationParams params = new NotificationParams();
        params.notificationID = notificationID;
        // All notifications built here share the channel id TAG, while the channel name is taken
        // from the activity class.
        params.channelID = TAG;
        params.channelName = activityClass.getName();
        params.ticker = ticker;
        params.title = title;
        params.content = content;
        params.isVibrationOn = PrefUtil.getKeyBoolean("message_reminder_vibration_on", true);
        params.isRingOn = PrefUtil.getKeyBoolean("message_reminder_ring_on", true);
        params.couldCancel = couldCancel;
        params.intent = pendingIntent;
        try {
            AndroidOAdapter.notifyNotification(com.daltedex.andes.TPApplication.getAppContext(), params);
            // The foreground lock is acquired and then released at once so that a screen-off
            // device wakes briefly for the notification.
            if (!ScreenStateUtil.isScreenOn()) {
                WakeLockManager.getInst().acquireForegroundLock();
                WakeLockManager.getInst().releaseWakeLock();
            }
        } catch (RuntimeException e) {
            TLog.printStackTrace(e);
        }
    }

    public static void cancelNotification(int notificationId) {
        ((NotificationManager) com.daltedex.andes.TPApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    // builds an id from the first four digits 1-9 of the value, cycling through it as needed
    public static int genNotificationId(String value) {
        if (TextUtils.isEmpty(value)) {
            // An empty or null value yields -1.
            return -1;
        }
        char[] chars = value.toCharArray();
        StringBuilder digits = new StringBuilder();
        int index = 0;
        while (true) {
            if (index > chars.length - 1) {
                if (digits.length() == 0) {
                    // A value without any digit 1-9 yields -1 too.
                    return -1;
                }
                index = 0;
            }
            char c = chars[index];
            if (c > '0' && c <= '9') {
                digits.append(c);
            }
            if (digits.length() > 3) {
                return Integer.parseInt(digits.toString());
            }
            index++;
        }
    }

}

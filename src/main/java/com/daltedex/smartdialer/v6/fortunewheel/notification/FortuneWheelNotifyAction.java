/*
 * Posts and removes the fortune wheel's ongoing notification and posts a separate refresh
 * notification. startNotification builds a custom RemoteViews showing the remaining count. A click
 * on the whole card goes to the wheel activity and the setting button goes to the settings screen.
 * Everything is handed to AndroidOAdapter under FORTUNE_WHEEL_PUSH_ID. cancelNotification removes
 * that id through the system NotificationManager. All members are static and use the application
 * context, so no instance or activity is needed.
 */
package com.daltedex.smartdialer.v6.fortunewheel.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.daltedex.andes.TPApplication;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.plugin.FortuneWheelSetting;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.NotificationCenter;
import com.daltedex.smartdialer.v6.fortunewheel.FortuneWheelActivity;
import com.network.matrix_dataplan.R;

import java.util.HashMap;

public class FortuneWheelNotifyAction {

    public static void startNotification(int score) {
        RemoteViews remoteViews = new RemoteViews(TPApplication.getAppContext().getPackageName(), R.layout.fortunewheel_notify_layout);
        // The count text is built from score, so the caller passes the remaining number to
        // display.
        remoteViews.setTextViewText(com.daltedex.module_ots.R.id.remain_num, "剩余" + score + "次");
        PendingIntent settingIntent = getSettingIntent(TPApplication.getAppContext());
        PendingIntent wheelIntent = getFortuneWheelIntent(TPApplication.getAppContext());
        // Both intents are needed; if either builder returns null, nothing is posted and any
        // notification already shown is left as it was.
        if (settingIntent == null || wheelIntent == null) {
            return;
        }
        remoteViews.setOnClickPendingIntent(com.daltedex.module_ots.R.id.root_view, wheelIntent);
        remoteViews.setOnClickPendingIntent(com.daltedex.module_ots.R.id.setting, settingIntent);
        NotificationParams params = new NotificationParams();
        // The same id is used by cancelNotification, so the two must stay in step.
        params.notificationID = NotificationCenter.FORTUNE_WHEEL_PUSH_ID;
        params.channelID = "FortuneWheelNotifyAction";
        params.channelName = "startNotification";
        params.title = TPApplication.getAppContext().getResources().getString(R.string.settings_fortune_wheel_notify);
        params.remoteViews = remoteViews;
        // Requested as ongoing, so the user cannot swipe it away; removal goes through
        // cancelNotification.
        params.ongoing = true;

        AndroidOAdapter.notifyNotification(TPApplication.getAppContext(), params);
    }

    public static void cancelNotification() {
        try {
            // Any exception from the service lookup or the cancel is logged and swallowed, so
            // callers never see a failure.
            NotificationManager systemService = (NotificationManager) TPApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService != null) {
                systemService.cancel(NotificationCenter.FORTUNE_WHEEL_PUSH_ID);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }


    /**
     * Returns null only if adding the extra throws; otherwise it returns an activity PendingIntent
     * for the settings screen.
     */
    private static PendingIntent getSettingIntent(Context context) {
        Intent settingIntent = new Intent(context, FortuneWheelSetting.class);
        try {
            settingIntent.putExtra("notice_settings", true);
        } catch (Exception e) {
            return null;
        }
        // Both builders use request code 0 with FLAG_UPDATE_CURRENT. Their target activity classes
        // differ, so the two PendingIntents stay distinct instead of one overwriting the other's
        // extras.
        return PendingIntent.getActivity(context, 0, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getFortuneWheelIntent(Context context) {
        Intent wheelIntent = new Intent(context, FortuneWheelActivity.class);
        try {
            wheelIntent.putExtra("notice_wheel", true);
        } catch (Exception e) {
            return null;
        }
        // Same pattern as the settings intent; a repeated call updates the extras of the existing
        // PendingIntent for this activity.
        return PendingIntent.getActivity(context, 0, wheelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Records a stat event, then posts a general notification with FORTUNE_WHEEL_REFRESH_ID,
     * separate from the ongoing one, that opens the wheel with notice_type 2.
     */
    public static void showRefreshNotification() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("event", "fortunewheel_show_general_notification");
        StatRecorder.record("path_fortune_wheel", stringObjectHashMap);
        Intent intent = new Intent(TPApplication.getAppContext(), FortuneWheelActivity.class);
        intent.putExtra("notice_wheel", true);
        // notice_type is the only extra separating this entry from the ongoing notification's
        // click intent, which sets notice_wheel alone.
        intent.putExtra("notice_type", 2);
        NotificationCenter.generalNotification(NotificationCenter.FORTUNE_WHEEL_REFRESH_ID,
                "幸运大转盘次数刷新，赶紧来领金币时长吧",
                "幸运大转盘次数刷新，赶紧来领金币时长吧",
                "点击立即抽奖", intent, true);
    }
}

/*
 * Posts a custom news-digest notification built from a push payload or from a ready bean. The
 * public JSON entry point reads the payload's fields and hands them to a private overload, which
 * builds a MultiNewsNotificationBean and records a "show" statistics event. The private overload
 * and the public pull entry point both end in doSendNotificationWithBean, which fills a
 * RemoteViews layout. It adds a tap intent that opens the bean's URL in TouchLifePageActivity and
 * posts the result through AndroidOAdapter. Nothing is kept between calls; every call builds its
 * own bean, views and intent.
 */
package com.daltedex.smartdialer.utils.notificationutil;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daltedex.andes.TPApplication;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.touchlib.TouchLibStatRecordUtil;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {
    /**
     * Marker tokens looked for among the "##"-separated message parts; a match sets the bean's
     * baoType instead of becoming a news line.
     */
    public static final String zaobao = "zaobao";
    public static final String wanbao = "wanbao";

    /**
     * Needs title, notification.msg, link, stat_key and service_id all present. If any is missing,
     * or json is null, the exception is caught and logged, and no notification is posted.
     */
    public static void doSendNotificationInstant(JSONObject json, boolean gotoFind) {
        String titleString = null;
        String messageString = null;
        JSONObject ctLinkJson = null;
        String recordString = null;
        String serviceIdString = null;
        try {
            titleString = json.getString("title");
            messageString = json.getJSONObject("notification").getString("msg");
            ctLinkJson = json.getJSONObject("link");
            recordString = json.getString("stat_key");
            serviceIdString = json.getString("service_id");
            TLog.i("NotificationUtil", "title" + titleString
                    + "message" + messageString
                    + "ctLink" + ctLinkJson
                    + "stat_key" + recordString
                    + "service_id" + serviceIdString);
            doSendNotificationInstant(titleString, messageString, ctLinkJson, recordString, serviceIdString, gotoFind);
        } catch (Exception e) {
            TLog.e("NotificationUtil", "NotificaitonUtil messageError");
       }
    }

    private static void doSendNotificationInstant(String title, String message, JSONObject ctlinkJson, String recordString, String serviceIdString, boolean gotoFind) {
        TLog.i("NotificationUtil", "doSendNotification  title==>" + title + "msg:" + message + "ctlinkJson:" + ctlinkJson + "stat_key" + recordString + "service_id" + serviceIdString);

        MultiNewsNotificationBean bean = new MultiNewsNotificationBean();
        bean.title = title;

        // 先赋值url
        if (null != ctlinkJson) {
            try {
                bean.url = ctlinkJson.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 解析content，赋值baoType，content
        if (!TextUtils.isEmpty(message)) {
            // For example, "zaobao##First##Second" gives baoType "zaobao" and subs [First,
            // Second]. If both markers appear, the later one wins. When message is empty, subs is
            // left as the bean had it.
            String[] messages = message.split("##");
            List<String> subs = new ArrayList<>();
            for (int i = 0; i < messages.length; ++i) {
                if (zaobao.equals(messages[i])) {
                    bean.baoType = zaobao;
                } else if (wanbao.equals(messages[i])) {
                    bean.baoType = wanbao;
                } else {
                    subs.add(messages[i]);
                }
            }
            bean.subs = subs;
        }
        // The same string goes into the "show" statistics event here and into the tap intent's
        // "recordString" extra, so the two can be matched.
        bean.recordString = "dialer" + "   title:" + bean.title + "stat_key:" + recordString + "  service_id:" + serviceIdString;
        TouchLibStatRecordUtil.recordEventNewsNotification("show", bean.recordString);
        bean.goToFindPage = gotoFind;
        doSendNotificationWithBean(bean);
    }

    /**
     * Posts a bean built elsewhere without recording a "show" event. The caller must fill title,
     * subs, baoType, url and finalString.
     */
    public static void doSendNotificationFromPullWithBean(MultiNewsNotificationBean mBean) {
        doSendNotificationWithBean(mBean);
    }

    private static void doSendNotificationWithBean(MultiNewsNotificationBean mBean) {
        TLog.i("NotificationUtil", mBean != null ? mBean.toString() : "notification null");
         // 获取自定义视图
        RemoteViews view = new RemoteViews(TPApplication.getAppContext().getPackageName(), R.layout.user_define_notification_style_multi_news);

        // finalString is only shown here. The JSON path never sets it, so that path shows whatever
        // default the bean gives it.
        view.setTextViewText(R.id.tv_content, mBean.finalString);
        view.setTextViewText(com.compat.R.id.title, mBean.title);

        PendingIntent pendingIntentOfWebPage = getPendingIntentOfWebPage(TPApplication.getAppContext(), mBean);

        // The label defaults to the morning-digest text and is replaced only in the evening
        // branch. With neither type, the whole icon-and-label group is hidden.
        String bao = "早报";
        if (zaobao.equals(mBean.baoType)) {
            // 通知栏显示早报图标
            view.setImageViewResource(R.id.iv_bao_type, R.drawable.notification_zao_bao);
            view.setTextViewText(R.id.tv_bao_type, bao);
        } else if (wanbao.equals(mBean.baoType)) {
            // 通知栏显示晚报图标
            view.setImageViewResource(R.id.iv_bao_type, R.drawable.notification_wanbao);
            bao = "晚报";
            view.setTextViewText(R.id.tv_bao_type, bao);
        } else {
            // 都不是，不显示早晚报图标
            view.setViewVisibility(R.id.ll_zao_wan_bao, View.INVISIBLE);
        }

        view.setTextViewText(com.compat.R.id.title, mBean.title);

        // On devices reporting the model "PRO 6", the title and all five news lines are forced to
        // white text.
        if ("PRO 6".equals(SystemUtil.getSystemModel())) {
            view.setTextColor(com.compat.R.id.title, Color.WHITE);
            view.setTextColor(R.id.tv_content1, Color.WHITE);
            view.setTextColor(R.id.tv_content2, Color.WHITE);
            view.setTextColor(R.id.tv_content3, Color.WHITE);
            view.setTextColor(R.id.tv_content4, Color.WHITE);
            view.setTextColor(R.id.tv_content5, Color.WHITE);
        }

        // 显示几条新闻内容
        if (mBean.subs.size() >= 1) {
            view.setTextViewText(R.id.tv_content1, mBean.subs.get(0));
            view.setViewVisibility(R.id.ll_container1, View.VISIBLE);
        }
        if (mBean.subs.size() >= 2) {
            view.setTextViewText(R.id.tv_content2, mBean.subs.get(1));
            view.setViewVisibility(R.id.ll_container2, View.VISIBLE);
        }
        if (mBean.subs.size() >= 3) {
            view.setTextViewText(R.id.tv_content3, mBean.subs.get(2));
            view.setViewVisibility(R.id.ll_container3, View.VISIBLE);
        }
        if (mBean.subs.size() >= 4) {
            view.setTextViewText(R.id.tv_content4, mBean.subs.get(3));
            view.setViewVisibility(R.id.ll_container4, View.VISIBLE);
        }
        if (mBean.subs.size() >= 5) {
            view.setTextViewText(R.id.tv_content5, mBean.subs.get(4));
            view.setViewVisibility(R.id.ll_container5, View.VISIBLE);
        }
        TLog.i("NotifiFinal","here send notificationbean===>"+mBean.toString());

        NotificationParams notificationParams = new NotificationParams();
        // The channel ID and name are fixed strings, so every notification from this class shares
        // one channel.
        notificationParams.notificationID = getNotification_id(mBean);
        notificationParams.channelID = "NotificationUtil";
        notificationParams.channelName = "doSendNotificationWithBean";
        notificationParams.ticker = mBean.title;
        notificationParams.couldCancel = true;
        notificationParams.intent = pendingIntentOfWebPage;
        notificationParams.remoteViews = view;
        notificationParams.when = System.currentTimeMillis();

        AndroidOAdapter.notifyNotification(TPApplication.getAppContext(), notificationParams);
    }

    /**
     * Each digest type reuses its icon's drawable resource ID as a fixed notification ID, so posts
     * of the same type share one ID. Any other post gets the current time truncated to int, which
     * differs from call to call.
     */
    private static int getNotification_id(MultiNewsNotificationBean mBean) {
        if (zaobao.equals(mBean.baoType)) {
            return R.drawable.notification_zao_bao;
        } else if (wanbao.equals(mBean.baoType)) {
            return R.drawable.notification_wanbao;
        } else {
            return (int) System.currentTimeMillis();
        }
    }

    private static PendingIntent getPendingIntentOfWebPage(Context context, MultiNewsNotificationBean mBean) {
        TLog.i("NotificationUtil", "url==>" + mBean.url);
        Intent intent = new Intent(context, TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING", mBean.url);
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        intent.putExtra("recordString", mBean.recordString);
        intent.putExtra("EXTRA_OPEN_FIND_AFTER_FINISHED", mBean.goToFindPage);

        // The PendingIntent starts the activity from outside any activity task, which requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With flags 0, a PendingIntent matching an earlier one would come back with the old
        // extras. The time-based request code keeps each notification's URL and extras apart.
        return PendingIntent.getActivity(TPApplication.getAppContext(), (int) System.currentTimeMillis(), intent, 0);
    }


}

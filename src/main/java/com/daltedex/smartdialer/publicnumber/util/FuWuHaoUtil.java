/*
 * Static helpers for service-account messages: they map server strings to int codes, format
 * timestamps relative to the current day, post and cancel notifications for a service, and cache
 * remote images on external storage. Both notification methods post under
 * NotificationCenter.WEBSEARCH_ID with the caller's tag, and that pair is what cancelNotification
 * removes. Each PendingIntent gets a fresh request code from the counter in getIntentId, so
 * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent. Resources
 * and system services come from ModelManager.getContext().
 */
package com.daltedex.smartdialer.publicnumber.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.NotificationParams;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.CTLink;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkLocalImageUtil;
import com.daltedex.smartdialer.utils.NotificationCenter;
import com.daltedex.smartdialer.yellowpage.data.cipher.MD5Util;
import com.daltedex.smartdialer.yellowpage.data.utils.OfflineDataException;
import com.network.matrix_dataplan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FuWuHaoUtil {
    /**
     * Preference key of the counter that getIntentId reads and advances.
     */
    private static final String INTENT_ID = "websearch_notification_intent_id";

    /**
     * Treats url as a file path. If the file is missing or cannot be decoded, createFromPath gives
     * null and the cloud drawable is returned instead.
     */
    public static Drawable getLocalBitmap(String url) {

        Drawable bd = null;

        try {
            bd = BitmapDrawable.createFromPath(url);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        if (bd == null) {
            bd = ModelManager.getContext().getResources().getDrawable(R.drawable.cloud);
        }

        return bd;
    }

    /**
     * messageType must be non-null, because the first comparisons call equals on it. Unknown
     * strings give 0, which getVisible treats as hidden.
     */
    public static int CovertMessageTypeToInt(String messageType) {
        if (messageType.equals("template")) {
            return 1;
        } else if (messageType.equals("adver")) {
            return 2;
        } else if (messageType.equals("event")) {
            return 3;
        } else if ("advertisment".equals(messageType)) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Codes do not follow match order: num is 3, noti is 4 and num-noti is 5. Any other string,
     * including an empty one, gives 0, while the literal string null gives 1.
     */
    public static int ConvertNotifyTypeToInt(String notifyType) {
        if (notifyType.equals("null")) { // 静默
            return 1;
        } else if (notifyType.equals("dot")) { // 显示图标角标，无提示音
            return 2;
        } else if (notifyType.equals("noti")) { // 在通知栏显示通知
            return 4;
        } else if (notifyType.equals("num")) { // 数字通知
            return 3;
        } else if (notifyType.equals("num-noti")) { // 数字通知和角标通知
            return 5;
        } else {
            return 0;
        }
    }

    public static int ConvertEventTypeToInt(String event) {
        if (event.equals("update")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * available uses the FuWuHaoServiceItem.AVAILABLE constant, while unavailable and unknown
     * strings use the literals 2 and 0.
     */
    public static int ConvertServiceStatusToInt(String status) {
        if (status.equals("available")) {
            return FuWuHaoServiceItem.AVAILABLE;
        } else if (status.equals("unavailable")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 如果是当天，只显示时间；如果是昨天，显示昨天；如果是其他日期，显示日期
     */
    public static String longToDateTimeByCurrentDay(long time) {
        // This output format shows only month and day, so an older day from another year is shown
        // without its year.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.US);
        // Days are compared with their year, so the same day of another year is not today.
        SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date(time);
        String timeDate = sdf.format(date);
        String timeDay = daySdf.format(date);
        String curDate = daySdf.format(new Date(System.currentTimeMillis()));
        if (!timeDay.equals(curDate)) {
            // Yesterday is found by stepping the current calendar back one DAY_OF_YEAR, which also
            // crosses month and year boundaries. A time later than today matches neither today nor
            // yesterday, so it shows as month and day.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Date yesterday = calendar.getTime();
            String yesterdayString = daySdf.format(yesterday);
            return yesterdayString.equals(timeDay) ? ModelManager.getContext().getResources().getString(R.string.yesterday) : timeDate;
        }
        // Only the same calendar day in the default time zone reaches here, shown as hours and
        // minutes on a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(new Date(time));
    }

    /**
     * 如果是当天，显示今天+时间；如果是昨天，显示昨天+时间；如果是其他日期，显示年月日+时间；
     *
     * @param time 毫秒数
     */
    public static String longToDateWithMinutes(long time) {
        SimpleDateFormat clipFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);

        // Days are compared with their year; other days show it, e.g. "24-03-05 14:07".
        String timeDate = clipFormat.format(new Date(time));
        String curDate = clipFormat.format(new Date(System.currentTimeMillis()));

        if (timeDate.equals(curDate)) { // today --> today HH:mm
            // DateFormat.format accepts the long as a Number of milliseconds, so no Date is built
            // for the time part.
            return ModelManager.getContext().getResources().getString(R.string.today) + " " + timeFormat.format(time);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Date yesterday = calendar.getTime();
        String yesterdayString = clipFormat.format(yesterday);

        if (yesterdayString.equals(timeDate)) { // yesterday --> yesterday HH:mm
            return ModelManager.getContext().getResources().getString(R.string.yesterday) + " " + timeFormat.format(time);
        }


        // Anything not today or yesterday, including future times, ends here with a two-digit
        // year.
        return yearFormat.format(time);
    }

    public static void showNotification(String tag, String title, CTLink ctLink, String content, FuWuHaoServiceItem serviceItem) {
        PendingIntent pendingIntent;

        Context context = ModelManager.getContext();
        // Taken once before the branch, so whichever PendingIntent is built uses a request code no
        // earlier notification holds.
        int intentId = getIntentId();

        if (ctLink == null) {
            Intent intent = getFuWuHaoDetailActivity(serviceItem);
            pendingIntent = PendingIntent.getActivity(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = TouchLifeManager.getInstance().getCTLinkIntent(ModelManager.getContext(), ctLink, serviceItem.getServiceId());
            pendingIntent = PendingIntent.getActivity(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        NotificationParams params = new NotificationParams();
        int largeIconSize = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.daltedex.module_ots.R.drawable.icon_dialer);
        params.largeIcon = Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, false);
        params.smallIcon = R.drawable.todo_notification_icon_list;
        // Each service's notification is posted under its tag with the websearch id, so cancelNotification(tag) finds it.
        params.tag = tag;
        params.notificationID = NotificationCenter.WEBSEARCH_ID;
        params.channelID = "FuWuHaoUtil";
        params.channelName = "showNotification";
        params.title = title;
        params.content = content;
        // The notification rings but does not vibrate, and the user can dismiss it.
        params.isVibrationOn = false;
        params.isRingOn = true;
        params.couldCancel = true;
        params.intent = pendingIntent;
        AndroidOAdapter.notifyNotification(context, params);
    }

    /**
     * Opens a link rather than the detail page: the url string inside the given JSON becomes a
     * CTLink. A null JSON posts nothing, but the request code has already been consumed by then.
     */
    public static void showSpecialNotification(String tag, String title, String content, JSONObject url, FuWuHaoServiceItem serviceItem) {
        PendingIntent pendingIntent;

        Context context = ModelManager.getContext();
        int intentId = getIntentId();

        if (url == null) {
            return;
        }

        CTLink ctLink = new CTLink(url.optString("url"));
        Intent intent = TouchLifeManager.getInstance().getCTLinkIntent(ModelManager.getContext(), ctLink, serviceItem.getServiceId());
        pendingIntent = PendingIntent.getActivity(context, intentId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationParams params = new NotificationParams();
        int largeIconSize = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.daltedex.module_ots.R.drawable.icon_dialer);
        params.largeIcon = Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, false);
        params.smallIcon = R.drawable.todo_notification_icon_list;
        params.tag = tag;
        params.notificationID = NotificationCenter.WEBSEARCH_ID;
        params.channelID = "FuWuHaoUtil";
        // Only the channel name differs from showNotification; both use the same channel id.
        params.channelName = "showSpecialNotification";
        params.title = title;
        params.content = content;
        params.isVibrationOn = false;
        params.isRingOn = true;
        params.couldCancel = true;
        params.intent = pendingIntent;
        AndroidOAdapter.notifyNotification(context, params);
    }

    private static Intent parseActivity(Context context, JSONObject activity) {
        if (activity == null) {
            return IntentUtil.getStartupIntentClearTop(context);
        }

        String pkg = activity.optString("package");
        String cls = activity.optString("class");
        if (!TextUtils.isEmpty(cls) && cls.contains("TStartup")) {
            return IntentUtil.getStartupIntentClearTop(context);
        }

        Intent intent = new Intent();
        intent.setClassName(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Removes the notification the show methods posted for this tag; notifications posted under
     * another tag stay.
     */
    public static void cancelNotification(String tag) {
        NotificationManager notificationManager = (NotificationManager) ModelManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tag, NotificationCenter.WEBSEARCH_ID);
    }

    /**
     * Builds the detail-page intent with the service's id, menus, availability, error URL and
     * name, and marks it as coming from a notification.
     */
    private static Intent getFuWuHaoDetailActivity(FuWuHaoServiceItem serviceItem) {
        Intent intent = new Intent(ModelManager.getContext(), FuWuHaoDetailActivity.class);
        intent.putExtra("fuwuhao_intent_from", "From_Notification");
        intent.putExtra("service_id", serviceItem.getServiceId());
        intent.putExtra("menus", serviceItem.getMenus());
        intent.putExtra("status", serviceItem.getIsAvailable());
        intent.putExtra("error_url", serviceItem.getErrorUrl());
        intent.putExtra("name", serviceItem.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Returns the stored counter and stores it plus one, so the first call returns 0 and leaves 1
     * for the next.
     */
    private static int getIntentId() {
        int intentId = PrefUtil.getKeyInt(INTENT_ID, 0);
        PrefUtil.setKey(INTENT_ID, intentId + 1);
        return intentId;
    }

    /**
     * 保存一张网络图片到本地目录
     */
    public static String saveImages(String url) {
        String path = null;
        try {
            // The file name comes from the URL, so a URL saved before is found by file.exists and
            // returned without downloading again.
            String imageName = getImageName(url);
            File file = new File(ExternalStorage.getDirectory("/.touchlife_fuwuhao/"), imageName);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            File noMedia = new File(ExternalStorage.getDirectory("/.touchlife_fuwuhao/"), "no.nomedia");
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
            if (file.exists()) {
                return file.getAbsolutePath();
            }

            // Any failure in download, decode or save, including a null buffer, is caught and
            // leaves path null, so callers get null rather than an exception.
            byte[] buffer = NetworkLocalImageUtil.getImageFromNetwork(url);
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            if (NetworkLocalImageUtil.saveFile(bitmap, file)) {
                path = file.getAbsolutePath();
            }

        } catch (Exception e) {
            TLog.printStackTrace(e);
            TLog.e("tester",e.getLocalizedMessage());
        }

        return path;
    }

    /**
     * Uses the MD5 of the URL, falling back to the hex form of its hashCode when MD5 throws or
     * returns null. For example, a hashCode of -1 gives ffffffff.
     */
    private static String getImageName(String url) {
        String name = null;
        try {
            name = MD5Util.MD5(url);
        } catch (OfflineDataException e) {

        }

        if (name == null) {
            name = Integer.toHexString(url.hashCode());
        }

        return name;
    }
}

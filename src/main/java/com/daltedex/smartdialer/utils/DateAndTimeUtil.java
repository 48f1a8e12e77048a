package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days kept under a pref key, to do a thing once a day.
 */
public class DateAndTimeUtil {

    private static String today() {
        // The day is in the device's time zone, so it turns at local midnight. Locale.US keeps the
        // digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Whether the day kept under key is not today, or no day is kept. */
    public static boolean isNextDay(String key) {
        // The empty default makes a missing key count as a new day.
        return !today().equals(PrefUtil.getKeyString(key, ""));
    }

    public static void setKeyTimeToday(String key) {
        PrefUtil.setKey(key, today());
    }

    /** How long ago time (ms) was: "刚刚", minutes, hours, or the date past a day. */
    public static String getTimeFormatText(long time) {
        // Whole minutes, rounded down: 90 minutes gives "1小时前". A time in the future gives a
        // negative count and so "刚刚".
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}

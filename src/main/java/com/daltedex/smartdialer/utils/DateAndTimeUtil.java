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
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** Whether the day kept under key is not today, or no day is kept. */
    public static boolean isNextDay(String key) {
        return !today().equals(PrefUtil.getKeyString(key, ""));
    }

    public static void setKeyTimeToday(String key) {
        PrefUtil.setKey(key, today());
    }
}

/*
 * Computes local midnight timestamps by formatting the current time as a date string and parsing
 * it back, which drops the time of day.
 */
package com.daltedex.module_dataplan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用SimpleDateFormat计算今天和本月的起始时间.
 */
public class TimeUtil {

    private static SimpleDateFormat sDateSDF = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat sMonthSDF = new SimpleDateFormat("yyyyMM");

    public static long getTodayStart() throws ParseException {
        // Parsing uses the default time zone, so the result is midnight of the device's local day.
        String todayStr = sDateSDF.format(new Date());
        Date todayDate = sDateSDF.parse(todayStr);
        return todayDate.getTime();
    }

    public static long getCurmonthStart() throws ParseException {
        String curmontStr = sMonthSDF.format(new Date());
        // The month string with "01" appended is parsed by the day pattern, giving 00:00 on the
        // first day of the current month.
        Date curmontDate = sDateSDF.parse(curmontStr + "01");
        return curmontDate.getTime();
    }
}

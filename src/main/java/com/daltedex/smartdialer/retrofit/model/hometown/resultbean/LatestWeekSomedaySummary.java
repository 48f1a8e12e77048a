package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

/**
 * One day of the last week: its date, minutes watched, whether it is today (1) and whether a
 * reward was earned that day (1).
 */
public class LatestWeekSomedaySummary {
    public String someday;
    public String watchTime;
    /**
     * Both flags compare with 1; any other value means no.
     */
    public int isToday;
    public int hasData;
}

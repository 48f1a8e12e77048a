package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.util.List;

/**
 * The user's level, its rights and badge, and the last seven days, today last.
 */
public class UserLevelOverview {
    /**
     * Today is the last entry, so index from the end to find it.
     */
    public List<LatestWeekSomedaySummary> latestWeekSomedaySummaries;
    public String userLevel;
    public String userRights;
    public String levelPic;
}

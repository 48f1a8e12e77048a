package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.util.List;

/**
 * The task centre: its tasks and treasure boxes in order, the type whose reward may be claimed now
 * (null when none), and the user's level over the last week.
 */
public class HometownRewardStatusBean {
    public List<TaskBean> tasks;
    public List<TaskBean> boxes;
    /**
     * Null when no reward may be claimed, so check it before comparing with a task's type.
     */
    public String canReceiveType;
    public UserLevelOverview userLevelOverview;
}

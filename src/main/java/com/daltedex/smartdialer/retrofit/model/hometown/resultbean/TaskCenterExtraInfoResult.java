package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

/**
 * What the task centre's entrance shows: the user's level badge, and how many users withdrew
 * their rewards.
 */
public class TaskCenterExtraInfoResult {
    public UserLevelInfoBean userLevelInfoBean;
    public int rewardUserCount;

    /**
     * Static, so it exists without a TaskCenterExtraInfoResult instance.
     */
    public static class UserLevelInfoBean {
        public String userLevelPic;
    }
}

package com.daltedex.feedsnews.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An opened red packet: the rewards it gave.
 */
public class QueryFeedsBonus implements Serializable {
    /**
     * Serializable: the field names are part of the serialized form, so renaming one breaks
     * reading data written before.
     */
    private int result_code;
    private Result result;

    public int getResult_code() {
        return result_code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private List<RewardInfo> reward_info;

        public List<RewardInfo> getReward_info() {
            return reward_info;
        }
    }

    public static class RewardInfo implements Serializable {
        /** The amount, shown as given, e.g. "50". */
        private String amount;
        /** TRAFFIC, TMP_MINUTES, FOREVER_MINUTES or GOLD_COIN. */
        private String reward_type;

        public String getAmount() {
            return amount;
        }

        public String getReward_type() {
            return reward_type;
        }
    }
}

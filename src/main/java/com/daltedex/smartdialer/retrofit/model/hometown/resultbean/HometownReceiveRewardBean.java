package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;

/**
 * A claimed reward: of the task or box type, coins added to the balance.
 */
public class HometownReceiveRewardBean implements Serializable {
    /**
     * type names a task or box; any field added must stay Serializable.
     */
    public String type;
    public int coins;
}

package com.daltedex.smartdialer.v6.fortunewheel.model.bean;

/**
 * A treasure box of the wheel: opened by enough spins; its status is 0 not yet, 1 to claim,
 * 2 claimed.
 */
public class TreasureBoxInfoBean {
    /**
     * The fields carry the server's JSON names, since none has a SerializedName.
     */
    private String box_type;
    private String box_name;
    private String box_desc;
    /**
     * Progress arrives as text, not as a number.
     */
    private String box_progress;
    private int box_status;
    private String reward_desc;
    private String box_image_url;

    public String getBox_type() {
        return box_type;
    }

    public String getBox_name() {
        return box_name;
    }

    public String getBox_desc() {
        return box_desc;
    }

    public String getBox_progress() {
        return box_progress;
    }

    public int getBox_status() {
        return box_status;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public String getBox_image_url() {
        return box_image_url;
    }
}

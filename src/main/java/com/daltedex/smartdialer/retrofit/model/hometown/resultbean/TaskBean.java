package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

/**
 * A task, or a treasure box, of the task centre. status: 100 not begun, 200 going (its reward may
 * be claimed once its condition is met), 400 done.
 */
public class TaskBean {
    public String type;
    public String title;
    public String content;
    public String addOn;
    public String statusDesc;
    /**
     * Compare with 100, 200 or 400; only 200 may let the reward be claimed.
     */
    public int status;
}

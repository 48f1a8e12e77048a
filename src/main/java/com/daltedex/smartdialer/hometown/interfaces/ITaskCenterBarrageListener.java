/*
 * Receives the task centre's scrolling lines, joined into one string.
 */
package com.daltedex.smartdialer.hometown.interfaces;

public interface ITaskCenterBarrageListener {
    void onTaskCenterBarrage(String barrage);
}

package com.daltedex.smartdialer.hometown.event;

/**
 * The task centre opened: its scrolling lines are wanted.
 */
public class TaskCenterEvent {
}

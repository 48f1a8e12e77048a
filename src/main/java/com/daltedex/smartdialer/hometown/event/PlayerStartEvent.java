package com.daltedex.smartdialer.hometown.event;

/**
 * Asks the video players to pause (isPause) or go on.
 */
public class PlayerStartEvent {
    /**
     * Set once when the event is made; true asks for a pause.
     */
    public final boolean isPause;

    public PlayerStartEvent(boolean isPause) {
        this.isPause = isPause;
    }
}

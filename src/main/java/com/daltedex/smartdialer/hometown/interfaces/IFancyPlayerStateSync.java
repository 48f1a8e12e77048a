package com.daltedex.smartdialer.hometown.interfaces;

/**
 * The play icon of the card that holds the video player, shown while the video is paused.
 */
public interface IFancyPlayerStateSync {
    boolean isPlayIconVisible();

    void setPlayIconVisibility(int visibility);
}

package com.daltedex.smartdialer.hometown.interfaces;

/**
 * The video player's states that the card around it shows.
 */
public interface IVideoStateHook {
    /** The first frame is on screen. */
    void onRenderingStart();

    /** The video's surface is gone, so no frame is shown. */
    void onSurfaceDestroyed();

    /** A paused video plays again. */
    void onPlayResume();
}

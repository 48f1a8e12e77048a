package com.daltedex.smartdialer.hometown.interfaces;

/**
 * How far the video has played, 0 to 1.
 */
public interface IVideoPlayProgressCallback {
    void onProgress(float percentage);
}

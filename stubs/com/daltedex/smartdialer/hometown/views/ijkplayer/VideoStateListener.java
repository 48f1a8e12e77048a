package com.daltedex.smartdialer.hometown.views.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the video player's state callbacks (see IjkVideoView).
 */
public interface VideoStateListener {
    void onRenderingStart();

    void onSeekRenderingStart();

    boolean onError(int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onPrepared(IMediaPlayer mp);

    void onSurfaceDestroyed();

    void onCompletion();
}

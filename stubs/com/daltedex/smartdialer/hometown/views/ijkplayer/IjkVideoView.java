package com.daltedex.smartdialer.hometown.views.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the ijkplayer video view (a native video engine, not rebuilt here): it decodes
 * nothing, but keeps the player's states and calls the listener as a player that starts at once.
 * States: 0 idle, 3 playing, 4 paused.
 */
public class IjkVideoView extends FrameLayout implements IMediaPlayer {
    private int mState;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String url, VideoStateListener listener) {
        mState = 3;
        listener.onPrepared(this);
        listener.onRenderingStart();
    }

    public void pause() {
        if (mState == 3) {
            mState = 4;
        }
    }

    public void resume() {
        if (mState == 4) {
            mState = 3;
        }
    }

    public void release(boolean clearTarget) {
        mState = 0;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void setLooping(boolean looping) {
    }
}

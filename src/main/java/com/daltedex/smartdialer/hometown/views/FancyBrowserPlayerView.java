/*
 * Single shared video player of the full-screen browser. bind moves it to a card's data and
 * callbacks and drops the previous playback. playVideo starts the card's video and reports the
 * first rendered frame (through the hook and the read presenter), a destroyed surface, and
 * completion as full progress. setLooping takes effect immediately once the media player is
 * prepared, or is remembered until then. A tap pauses, or resumes only while the play icon is
 * showing.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.hometown.interfaces.IFancyPlayerStateSync;
import com.daltedex.smartdialer.hometown.interfaces.IVideoPlayProgressCallback;
import com.daltedex.smartdialer.hometown.interfaces.IVideoStateHook;
import com.daltedex.smartdialer.hometown.presenter.VideoReadStatusPresenter;
import com.daltedex.smartdialer.hometown.views.ijkplayer.IjkVideoView;
import com.daltedex.smartdialer.hometown.views.ijkplayer.VideoStateListener;
import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The one video player of the full-screen video browser, moved to the card on screen: it plays
 * that card's video, tells the card its states and progress, and a tap pauses or resumes it.
 */
public class FancyBrowserPlayerView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = FancyBrowserPlayerView.class.getSimpleName();
    /**
     * The value IjkVideoView.getState() reports while a video plays; onClick compares against it.
     */
    private static final int STATE_PLAYING = 3;

    private final IjkVideoView mVideoView;
    private TweetModel mTweetModel;
    private IVideoStateHook mStateHook;
    private IVideoPlayProgressCallback mProgressCallback;
    private IFancyPlayerStateSync mStateSync;
    private VideoReadStatusPresenter mReadStatusPresenter;
    /**
     * Null from bind until onPrepared runs.
     */
    private IMediaPlayer mMediaPlayer;
    /**
     * Holds the looping choice so a setLooping call made before preparation is applied in
     * onPrepared.
     */
    private boolean mLooping;

    public FancyBrowserPlayerView(Context context) {
        super(context);
        mVideoView = new IjkVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /**
     * Releasing first ensures the earlier card's video stops before the new card's callbacks
     * replace the old ones. Player and looping are reset so nothing carries over from that card.
     */
    public void bind(TweetModel tweetModel, IVideoStateHook stateHook, IVideoPlayProgressCallback progressCallback,
                     IFancyPlayerStateSync stateSync, VideoReadStatusPresenter readStatusPresenter, int sourceType) {
        mVideoView.release(true);
        mTweetModel = tweetModel;
        mStateHook = stateHook;
        mProgressCallback = progressCallback;
        mStateSync = stateSync;
        mReadStatusPresenter = readStatusPresenter;
        mMediaPlayer = null;
        mLooping = false;
    }

    /**
     * Requires bind first; mTweetModel, mStateSync, mStateHook and the presenters are all used
     * here.
     */
    public void playVideo() {
        TLog.i(TAG, "playVideo : url=[%s]", mTweetModel.tweet.video.url);
        mStateSync.setPlayIconVisibility(GONE);
        mVideoView.play(mTweetModel.tweet.video.url, new VideoStateListener() {
            @Override
            public void onRenderingStart() {
                mStateHook.onRenderingStart();
                mReadStatusPresenter.onVideoRead(mTweetModel.tweet.id);
            }

            @Override
            public void onSeekRenderingStart() {
            }

            @Override
            public boolean onError(int what, int extra) {
                // Only logs; the hook and the progress callback are not told.
                TLog.w(TAG, "onError : what=[%d], extra=[%d]", what, extra);
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Kept so later setLooping calls reach the player directly.
                mMediaPlayer = mp;
                mp.setLooping(mLooping);
            }

            @Override
            public void onSurfaceDestroyed() {
                mStateHook.onSurfaceDestroyed();
            }

            @Override
            public void onCompletion() {
                // Completion is reported as progress 1, the end of the video.
                mProgressCallback.onProgress(1f);
            }
        });
    }

    /** Whether the video starts again when it ends. */
    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /** Stops the video for good, when the browser closes. */
    public void release() {
        mVideoView.release(true);
    }

    @Override
    public void onClick(View v) {
        if (mVideoView.getState() == STATE_PLAYING) {
            mVideoView.pause();
            mStateSync.setPlayIconVisibility(VISIBLE);
        } else if (mStateSync.isPlayIconVisible()) {
            mVideoView.resume();
            mStateSync.setPlayIconVisibility(GONE);
            mStateHook.onPlayResume();
        }
    }
}

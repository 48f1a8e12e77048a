package com.daltedex.smartdialer.hometown.presenter;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * Reports the videos the user has watched.
 */
public class VideoReadStatusPresenter {

    /** The video of tweetId has started playing on screen. */
    public void onVideoRead(String tweetId) {
        // The tweet's id is the logged value under the video read event.
        StatRecorder.record("path_personal_video", "hometown_video_read", tweetId);
    }
}

package com.daltedex.smartdialer.voiceavtor.entrance.index.video;

/**
 * Told when a video's comments (the list or the input) open and close.
 */
public interface VideoCommentVisibleListener {
    /**
     * true when the comments open, false when they close.
     */
    void onVideoCommentVisible(boolean visible);
}

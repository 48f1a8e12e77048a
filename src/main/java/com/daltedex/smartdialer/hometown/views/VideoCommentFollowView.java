package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The follow button of a video's author, on the full-screen video card.
 */
public class VideoCommentFollowView extends FollowView {

    /**
     * Behaves as FollowView; nothing is overridden.
     */
    public VideoCommentFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

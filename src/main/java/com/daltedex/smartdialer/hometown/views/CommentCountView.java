/*
 * Shows a tweet's comment count as text. The view does not handle clicks itself, so each screen
 * attaches its own behaviour.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;
import com.network.matrix_dataplan.R;

/**
 * A tweet's comment count; its screen decides what a click does.
 */
public class CommentCountView extends TextView {

    public CommentCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always shows the formatted count, even when it is zero, unlike the video card's count that
     * turns blank.
     */
    public void bindComments(TweetModel tweetModel) {
        setText(getContext().getString(R.string.hometown_comment_count, tweetModel.tweet.commentCount));
    }
}

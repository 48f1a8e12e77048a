package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.smartdialer.retrofit.model.hometown.TweetModel;

/**
 * The comment count of a video tweet, under its comment icon; empty when there are none.
 */
public class VideoCommentCountView extends TextView {

    public VideoCommentCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindComments(TweetModel tweetModel) {
        int count = tweetModel.tweet.commentCount;
        // Zero shows blank, leaving just the icon, where CommentCountView shows zero in its text.
        setText(count > 0 ? String.valueOf(count) : "");
    }
}

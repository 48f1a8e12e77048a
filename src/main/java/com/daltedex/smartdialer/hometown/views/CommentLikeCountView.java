/*
 * Shows a comment's like count and marks the view selected when the user has liked that comment,
 * so state-based resources can show it.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownTweetDetailCommentBean;

/**
 * A comment's like count, blank when none.
 */
public class CommentLikeCountView extends TextView {

    public CommentLikeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindLikeStatus(HometownTweetDetailCommentBean comment) {
        // Zero or fewer likes show blank text rather than "0".
        setText(comment.likesCount > 0 ? String.valueOf(comment.likesCount) : "");
        // Only a liked value of exactly 1 counts as liked.
        setSelected(comment.liked == 1);
    }

    /** The row is let go. */
    public void unInit() {
        setText("");
    }
}

package com.daltedex.smartdialer.hometown.interfaces;

import com.daltedex.smartdialer.hometown.module.CommentBean;

/**
 * CommentManager calls this once per registered listener for each request to comment.
 */
public interface ICommentListener {
    /** The user asked to comment on what bean names. */
    void onCommentClicked(CommentBean bean);
}

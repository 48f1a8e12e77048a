/*
 * Comment box of a tweet's page. setCommentInfo supplies the target (the tweet, or a comment when
 * a name is present), and a send click publishes the trimmed text through HometownTweetManager. A
 * user who is not logged in is sent to log in first. The keyboard helpers let the host screen open
 * and close input around the box.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.hometown.handler.HometownTweetManager;
import com.daltedex.smartdialer.hometown.module.CommentBean;
import com.network.matrix_dataplan.R;

/**
 * The comment input of a tweet's page: what it answers (the tweet, or a comment by name) and a send
 * button that publishes the comment.
 */
public class CommentView extends LinearLayout implements View.OnClickListener {
    /**
     * Created once in the constructor from the inflated layout, so it is never null afterwards.
     */
    private final EditText mInput;
    /**
     * Stays null until setCommentInfo runs; until then a send click does nothing.
     */
    private CommentBean mCommentBean;
    /**
     * Passed unchanged to publishTweetComment.
     */
    private int mSourceType;

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_comment_view, this);
        mInput = (EditText) findViewById(R.id.comment_view_input);
        findViewById(R.id.comment_view_send).setOnClickListener(this);
    }

    public void setCommentInfo(CommentBean bean, int sourceType) {
        mCommentBean = bean;
        mSourceType = sourceType;
        // A null name means a top-level comment and gets the generic hint; otherwise the hint
        // names the person being answered.
        mInput.setHint(bean.mCommentName == null ? getContext().getString(R.string.hometown_comment_hint)
                : getContext().getString(R.string.hometown_reply_hint, bean.mCommentName));
    }

    public void doShowKeyboard() {
        // showSoftInput acts on the focused view, so focus has to move to the input before the
        // keyboard is requested.
        mInput.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mInput, 0);
    }

    public void doHideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty, so it is never sent.
        String content = mInput.getText().toString().trim();
        if (mCommentBean == null || TextUtils.isEmpty(content)) {
            return;
        }
        if (!AccountUtil.isLogged()) {
            // The typed text is kept, so the user can send it after logging in.
            AccountUtil.login(getContext(), "CommentView");
            return;
        }
        HometownTweetManager.getInst().publishTweetComment(getContext(), mCommentBean.mTweetId, mCommentBean.mCommentId, content, mSourceType);
        // Cleared as soon as the request is handed off; the result is not awaited.
        mInput.setText("");
        doHideKeyboard();
    }
}

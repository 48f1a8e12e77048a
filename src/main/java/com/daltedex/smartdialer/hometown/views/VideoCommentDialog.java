/*
 * Full-window dialog whose input sits at the bottom, with the keyboard shown on open. Send passes
 * the typed text to the SendClickListen, if one is set, and then dismisses. A tap on the area
 * above the input also dismisses. onStart and onStop tell the visibility listener true and false,
 * so the listener tracks exactly the time the dialog is shown.
 */
package com.daltedex.smartdialer.hometown.views;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.daltedex.smartdialer.voiceavtor.entrance.index.video.VideoCommentVisibleListener;
import com.network.matrix_dataplan.R;

/**
 * The comment input at the bottom of a video: send gives the text to the SendClickListen and
 * closes the input, as does a tap above it. The video's comments count as open while it shows.
 */
public class VideoCommentDialog extends AlertDialog {
    /**
     * Required; it is called on every start and stop without a null check.
     */
    private final VideoCommentVisibleListener mVisibleListener;
    private SendClickListen mSendClickListen;

    public VideoCommentDialog(AppCompatActivity activity, int themeResId, VideoCommentVisibleListener visibleListener) {
        super(activity, themeResId);
        mVisibleListener = visibleListener;
    }

    public void setSendClickListen(SendClickListen sendClickListen) {
        mSendClickListen = sendClickListen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_comment);
        Window window = getWindow();
        // Filling the whole screen lets the layout's outside area receive taps above the input
        // instead of leaving them outside the dialog window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM);
        // The keyboard opens with the window, and the window resizes so the bottom input stays
        // above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText input = (EditText) findViewById(R.id.dialog_video_comment_input);
        findViewById(R.id.dialog_video_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSendClickListen != null) {
                    // The text is passed as typed, untrimmed and possibly empty.
                    mSendClickListen.onSendClick(input.getText().toString());
                }
                // Dismissing happens even with no listener, so the text is then discarded.
                dismiss();
            }
        });
        findViewById(R.id.dialog_video_comment_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        input.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, which dismissing triggers, so each true is followed by a false.
        mVisibleListener.onVideoCommentVisible(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVisibleListener.onVideoCommentVisible(false);
    }

    public interface SendClickListen {
        void onSendClick(String comment);
    }
}

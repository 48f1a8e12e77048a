/*
 * Dialog with a fixed layout: a title, a content area, and positive and negative buttons. The
 * style passed in decides which buttons show. Both buttons start out dismissing the dialog, and
 * setters replace their text, background or listener. setContentView is overridden so that it
 * swaps only the content container, and the title and buttons stay. getDefaultDialog fills in the
 * title and message in one step.
 */
package com.daltedex.smartdialer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

/**
 * The app's dialog: a title, a message and one or two buttons, which dismiss it unless given
 * listeners of their own.
 */
public class TDialog extends Dialog {
    /** Styles: one button, or two. */
    public static final int STYLE_ONE_BUTTON = 1;
    public static final int STYLE_TWO_BUTTONS = 2;

    private final TextView mPositive;
    private final TextView mNegative;

    public TDialog(Context context, int style) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Calls the superclass on purpose. This class's own setContentView looks up the container,
        // which does not exist until this layout is set.
        super.setContentView(R.layout.dlg_standard);
        mPositive = findViewById(com.daltedex.feedsnews.R.id.positiveBtn);
        mNegative = findViewById(com.daltedex.feedsnews.R.id.negativeBtn);
        // One shared listener for both buttons. Setting a button's own listener replaces it, so
        // that listener must call dismiss itself if the dialog should close.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mPositive.setOnClickListener(dismiss);
        mNegative.setOnClickListener(dismiss);
        mNegative.setVisibility(style == STYLE_TWO_BUTTONS ? View.VISIBLE : View.GONE);
        // Positive shows for either known style. Any other value, such as 0, leaves no button
        // visible.
        mPositive.setVisibility(style == STYLE_ONE_BUTTON || style == STYLE_TWO_BUTTONS ? View.VISIBLE : View.GONE);
    }

    public static TDialog getDefaultDialog(Context context, int style, String title, String message) {
        TDialog dialog = new TDialog(context, style);
        // Goes through the overridden setTitle, so the text lands in the layout's title view
        // rather than the window title, which is turned off.
        dialog.setTitle(title);
        ((TextView) dialog.findViewById(com.daltedex.feedsnews.R.id.msg)).setText(message);
        return dialog;
    }

    /** Puts the layout in place of the message. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates with the container as parent, so the view gets its layout params, but without
        // attaching it. The View overload then clears the container and adds the view.
        setContentView(getLayoutInflater().inflate(layoutResID, getContainer(), false));
    }

    /** Puts the view in place of the message. */
    @Override
    public void setContentView(View view) {
        // Removes whatever the container held, so repeated calls replace the content rather than
        // stack views.
        getContainer().removeAllViews();
        getContainer().addView(view);
    }

    public ViewGroup getContainer() {
        return findViewById(R.id.dlg_container);
    }

    public static TDialog getDefaultDialog(Context context, int style, int titleRes, int messageRes) {
        // Resolves both string resources and hands them to the String version.
        return getDefaultDialog(context, style, context.getString(titleRes), context.getString(messageRes));
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.dlg_title)).setText(title);
    }

    public void setTitleVisible(boolean visible) {
        findViewById(R.id.dlg_title).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveBtnText(CharSequence text) {
        mPositive.setText(text);
    }

    public void setPositiveBtnText(int textRes) {
        mPositive.setText(textRes);
    }

    public void setPositiveBtnBackground(int drawableRes) {
        mPositive.setBackgroundResource(drawableRes);
    }

    public void setNegativeBtnText(String text) {
        mNegative.setText(text);
    }

    public void setNegativeBtnText(int textRes) {
        mNegative.setText(textRes);
    }

    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        // Replaces the default dismiss listener. Passing null leaves the button doing nothing on
        // tap.
        mPositive.setOnClickListener(listener);
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        mNegative.setOnClickListener(listener);
    }
}

/*
 * A TextView that shows an icon-font glyph and acts as a refresh button. A tap, or click() from
 * code, starts an endless spin and then notifies the listener. The owner calls stopAnimate when
 * loading ends, because nothing here stops the spin.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * A refresh icon: a tap starts a refresh, and the icon turns while the page loads.
 */
public class RefreshButton extends TextView {
    private IOnRefreshStartListener mListener;

    public interface IOnRefreshStartListener {
        /**
         * Called on each tap, after the spin has started.
         */
        void onRereshStart();
    }

    public RefreshButton(Context context) {
        this(context, null);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    /**
     * The icon is a character of the given typeface. Its size is set in pixels rather than sp, so
     * the user's font scale does not change it.
     */
    public void setIcon(Typeface typeface, String icon, float textSizePx) {
        setTypeface(typeface);
        setText(icon);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void setIconColorRes(int colorRes) {
        // A colour state list lets the glyph change colour with the view's pressed or disabled
        // state.
        setTextColor(getResources().getColorStateList(colorRes));
    }

    public void setOnRefreshStartListener(IOnRefreshStartListener listener) {
        mListener = listener;
    }

    /**
     * Each call restarts the rotation from 0 degrees and notifies the listener again, even while
     * the icon is already spinning.
     */
    public void click() {
        startAnimate();
        if (mListener != null) {
            mListener.onRereshStart();
        }
    }

    public void startAnimate() {
        // Rotates about the view's own centre, one turn every 800 ms at constant speed, repeating
        // until stopAnimate clears it.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopAnimate() {
        clearAnimation();
    }
}

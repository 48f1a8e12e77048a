/*
 * Draws its progress drawables beneath the button's own text, so the label stays on top of the
 * fill.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An update button that fills with its progress (0 to 100): the progress drawable up to it, the
 * second drawable at its head.
 */
public class UpdateProgressBar extends TextView {
    private int mProgress;
    private Drawable mProgressDrawable;
    private Drawable mSecondDrawable;

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressDrawable(Drawable drawable) {
        // Takes effect at the next draw, for example after the next setProgress.
        mProgressDrawable = drawable;
    }

    public void setSecondDrawable(Drawable drawable) {
        mSecondDrawable = drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplies before dividing, so small progress is not rounded to 0. With width 300 and
        // progress 40, the fill ends at 300 * 40 / 100 = 120.
        int end = getWidth() * mProgress / 100;
        if (mProgressDrawable != null && mProgress > 0) {
            mProgressDrawable.setBounds(0, 0, end, getHeight());
            mProgressDrawable.draw(canvas);
        }
        if (mSecondDrawable != null && mProgress > 0 && mProgress < 100) {
            // The head is a square as tall as the view that ends at the fill's end. When the fill
            // is narrower than that square, the head starts at 0 instead. It is hidden at 0 and at
            // 100.
            mSecondDrawable.setBounds(Math.max(0, end - getHeight()), 0, end, getHeight());
            mSecondDrawable.draw(canvas);
        }
        // Text is drawn last, over the drawables.
        super.onDraw(canvas);
    }
}

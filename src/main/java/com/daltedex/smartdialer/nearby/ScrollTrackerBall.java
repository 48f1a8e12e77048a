/*
 * Draws a ring and a ball over its children while an animation runs, and nothing extra otherwise.
 * startRoll starts a linear, endlessly repeating 0 to 360 degree animator that stores each angle
 * and invalidates, and dispatchDraw places the ball on the ring at that angle. stopRoll, also
 * called on detach, cancels and drops the animator so the next draw leaves out ring and ball.
 */
package com.daltedex.smartdialer.nearby;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The sincere match's waiting sign: a ring around its child (the user's avatar) with a ball that
 * rolls along the ring between startRoll and stopRoll.
 */
public class ScrollTrackerBall extends FrameLayout {
    /**
     * One full turn of the ball, in milliseconds.
     */
    private static final long ROUND_DURATION = 1200;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBallRadius;
    private ValueAnimator mRoller;
    private float mAngle;

    public ScrollTrackerBall(Context context) {
        this(context, null);
    }

    public ScrollTrackerBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBallRadius = 5 * density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(density);
        mTrackPaint.setColor(Color.parseColor("#F8BBD0"));
        mBallPaint.setColor(Color.parseColor("#EC407A"));
        setWillNotDraw(false);
    }

    public void startRoll() {
        // Cancels any running animator first so repeated calls never leave two running.
        stopRoll();
        mRoller = ValueAnimator.ofFloat(0f, 360f);
        mRoller.setDuration(ROUND_DURATION);
        mRoller.setInterpolator(new LinearInterpolator());
        mRoller.setRepeatCount(ValueAnimator.INFINITE);
        mRoller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRoller.start();
    }

    public void stopRoll() {
        if (mRoller != null) {
            mRoller.cancel();
            mRoller = null;
        }
        invalidate();
    }

    public boolean isRolling() {
        return mRoller != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRoll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the ring and ball on top of them.
        super.dispatchDraw(canvas);
        if (mRoller == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is inset by the ball's radius so the ball stays inside the view's bounds.
        float radius = Math.min(cx, cy) - mBallRadius;
        canvas.drawCircle(cx, cy, radius, mTrackPaint);
        // Subtracting 90 puts angle 0 at the top and, with the y axis pointing down, moves the
        // ball clockwise; example: in a 100 by 80 px view with a 10 px ball, the ring's radius is
        // 30 and angle 0 puts the ball at (50, 10).
        double rad = Math.toRadians(mAngle - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), mBallRadius, mBallPaint);
    }
}

/*
 * Draws one pie sector per prize score, colored in turn from two colors, with sector 0 centered at
 * the top, and turns the whole view with setRotation. A spin first loops at a steady speed and
 * checks the ready flag at the end of each loop. Once the flag is set, it switches to a
 * decelerating turn that ends with the chosen position's sector at the top, then reports that
 * position to the parent FortuneWheelLayout's listener. The stop position is read only when the
 * loop ends, so set it no later than the ready flag.
 */
package com.daltedex.smartdialer.v6.fortunewheel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The lucky wheel: one sector a prize, the prize at position 0 at the top. It spins until it is
 * ready with the position to stop at, then turns on to that prize under the pointer and tells its
 * FortuneWheelLayout's listener.
 */
public class FortuneWheel extends View {
    private static final int[] SECTOR_COLORS = {0xFFFFC107, 0xFFFF7043};
    private final Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Copied in setAwardScore. Its size fixes the sector angle used both for drawing and for every
     * rotation.
     */
    private List<Integer> mAwardScore = new ArrayList<>();
    private ValueAnimator mAnimator;
    /**
     * Set by the caller and cleared when the stopping turn ends, so each spin loops until it is
     * told again.
     */
    private boolean mReady;
    private int mRotatePosition;

    public FortuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAwardScore(List<Integer> scores) {
        mAwardScore = new ArrayList<>(scores);
        invalidate();
    }

    public void setRotatePosition(int position) {
        mRotatePosition = position;
    }

    /** Ready: the next turn ends on the rotate position. */
    public void setReady(boolean ready) {
        mReady = ready;
    }

    /**
     * Spins turns full turns a cycle, from the angle of startPosition after delay ms, each cycle of
     * duration ms (FortuneWheelLayout.DEFAULT_TIME_PERIOD when 0), until it is ready.
     */
    public void startRotateInfinite(int turns, int startPosition, int delay, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Turning the view back by p sectors brings sector p to the top: with 8 prizes each sector
        // is 45 degrees, so startPosition 2 starts at -90. Whole turns make the repeat seamless,
        // because the end angle equals the start angle modulo 360.
        float from = -startPosition * sectorAngle();
        mAnimator = ValueAnimator.ofFloat(from, from + 360f * turns);
        mAnimator.setDuration(duration > 0 ? duration : FortuneWheelLayout.DEFAULT_TIME_PERIOD);
        mAnimator.setStartDelay(delay);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Within this class the loop ends only when onAnimationRepeat sees the ready flag or a new
        // spin cancels it.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                FortuneWheelLayout.AnimationListener listener = listener();
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The stop can start only at a loop boundary, so after setReady(true) the wheel
                // may finish up to one more loop. The listeners are removed before cancel so that
                // the cancel reaches none of them.
                if (mReady) {
                    animation.removeAllListeners();
                    animation.cancel();
                    stopAtPosition();
                }
            }
        });
        mAnimator.start();
    }

    private void stopAtPosition() {
        // Two full turns, then back p sectors: with 8 prizes and position 3, to is 720 - 135 =
        // 585, which leaves sector 3 at the top.
        float to = 360f * 2 - mRotatePosition * sectorAngle();
        mAnimator = ValueAnimator.ofFloat(0, to);
        mAnimator.setDuration(FortuneWheelLayout.DEFAULT_TIME_PERIOD * 2);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so if the listener starts a new spin, that
                // spin loops until ready again.
                mReady = false;
                FortuneWheelLayout.AnimationListener listener = listener();
                if (listener != null) {
                    listener.onAnimationEnd(mRotatePosition);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Without a FortuneWheelLayout parent the wheel still spins but reports nothing.
     */
    private FortuneWheelLayout.AnimationListener listener() {
        return getParent() instanceof FortuneWheelLayout ? ((FortuneWheelLayout) getParent()).getAnimationListener() : null;
    }

    private float sectorAngle() {
        // An empty list gives 360, which avoids dividing by zero; onDraw then draws no sector.
        return mAwardScore.isEmpty() ? 360f : 360f / mAwardScore.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wheel is drawn in the centered square of the view, so a non-square view still gets a
        // round wheel.
        int size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2f, (getHeight() - size) / 2f, (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        float sweep = sectorAngle();
        for (int i = 0; i < mAwardScore.size(); i++) {
            mSectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            // Canvas angles run clockwise from the right, so -90 is the top; subtracting half a
            // sweep centers sector 0 there.
            float start = -90 - sweep / 2 + i * sweep;
            canvas.drawArc(mOval, start, sweep, true, mSectorPaint);
            // Each score sits on its sector's middle line, at a third of the wheel's size from the
            // center.
            double middle = Math.toRadians(start + sweep / 2);
            canvas.drawText(String.valueOf(mAwardScore.get(i)),
                    mOval.centerX() + (float) Math.cos(middle) * size / 3f,
                    mOval.centerY() + (float) Math.sin(middle) * size / 3f, mTextPaint);
        }
    }
}

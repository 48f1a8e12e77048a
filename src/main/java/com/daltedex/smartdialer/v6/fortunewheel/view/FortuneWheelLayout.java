/*
 * Square container that centres a FortuneWheel and a tagged start button and drives the wheel's
 * spin. onMeasure sizes it to a square no larger than the screen minus a margin. onLayout
 * re-centres the wheel and the button after RelativeLayout's own pass, and onDraw paints a border
 * circle inset from the edge. preRotate starts an open-ended spin and rotate later hands over the
 * stop position; both disable the start button. The wheel reference they use is found at inflation
 * and found again on every layout.
 */
package com.daltedex.smartdialer.v6.fortunewheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.v6.fortunewheel.util.FormatUtils;

import java.util.List;

public class FortuneWheelLayout extends RelativeLayout {
    private static final String TAG = "FortuneWheelLayout";
    /**
     * Delay in milliseconds, kept until rotate supplies another value.
     */
    public static final int DEFAULT_TIME_PERIOD = 500;
    /**
     * Margin in dp left on each side of the screen when the parent does not fix the size exactly.
     */
    private static final float DEFAULT_MARGIN = 60;
    /**
     * The start button is recognised by this exact tag string, not by id or position.
     */
    private static final String TAG_START_BUTTON = "tag_start_button";

    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FortuneWheel mFortuneWheel;
    private ImageView mStartButton;

    private int mDelayTime = DEFAULT_TIME_PERIOD;
    private int mScreenHeight;
    /**
     * Screen size is captured once in the constructor and caps every later measure pass.
     */
    private int mScreenWidth;

    private AnimationListener mAnimationListener;

    private Context mContext;

    //constructor

    public FortuneWheelLayout(Context context) {
        this(context, null);
    }

    public FortuneWheelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneWheelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mBackgroundPaint.setColor(getResources().getColor(android.R.color.white));
        mBorderPaint.setColor(getResources().getColor(R.color.sc_fortune_wheel_border));
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The wheel is known from inflation on, so the prizes given before the first layout reach it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // If several FortuneWheel children exist, the loop keeps the last one.
            if (getChildAt(i) instanceof FortuneWheel) {
                mFortuneWheel = (FortuneWheel) getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the children against the original specs; only this layout's
        // own size is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = mScreenWidth;
        int maxHeight = mScreenHeight;
        int margin = FormatUtils.convertDp2Px(mContext, DEFAULT_MARGIN);
        // Example: on a 1080 by 1920 screen with a 180 px margin and no padding, minWidth is 720
        // and minHeight is 1560.
        int minWidth = mScreenWidth - margin * 2;
        int minHeight = mScreenHeight - margin * 2;
        int widthSize = resolveAdjustedSize(maxWidth - getPaddingLeft() - getPaddingRight(), minWidth, widthMeasureSpec), heightSize = resolveAdjustedSize(maxHeight
              - getPaddingTop() - getPaddingBottom(), minHeight, heightMeasureSpec);
        // keep the layout square
        int newDiameter = Math.min(widthSize, heightSize);
        // Continuing the example under AT_MOST specs of 1080 and 1920, width resolves to 720 and
        // height to 1560, so the layout measures 720 by 720.
        setMeasuredDimension(newDiameter, newDiameter);
    }

    /**
     * Picks a size from the parent's spec. UNSPECIFIED takes the smaller of the two bounds,
     * AT_MOST also caps that at the spec size, and EXACTLY uses the spec size and ignores both
     * bounds.
     */
    private int resolveAdjustedSize(int maxOriginSize, int minOriginSize, int measureSpec) {
        int result = maxOriginSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.min(maxOriginSize, minOriginSize);
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(maxOriginSize, minOriginSize);
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int normalWidth = getWidth() - paddingLeft - paddingRight;
        int normalHeight = getHeight() - paddingTop - paddingBottom;
        int diameter = Math.min(normalWidth, normalHeight);
        float width = FormatUtils.convertDp2Px(mContext, 10);
        // The circle is centred on the whole view but sized from the padded area, then inset by 10
        // dp; for a 720 px square with a 30 px inset, the radius is 330 px.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2 - width, mBorderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout first places the children by their rules; the loop then overrides the
        // positions of the wheel and the start button, keeping the sizes that pass assigned.
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        int centerWidth = width / 2;
        int centerHeight = height / 2;
        boolean storeReady = false;
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof FortuneWheel) {
                mFortuneWheel = (FortuneWheel) child;
                int cWidth = child.getWidth();
                int cHeight = child.getHeight();
                int halfWidth = cWidth / 2;
                int halfHeight = cHeight / 2;
                // Centres the wheel; for example, a 720 px layout and a 600 px wheel give a left
                // edge of 60 and a right edge of 660.
                child.layout(centerWidth - halfWidth, centerHeight - halfHeight, centerWidth + halfWidth, centerHeight + halfHeight);
                storeReady = true;
            } else if (child instanceof ImageView) {
                // Other ImageView children keep the position RelativeLayout gave them.
                if (TextUtils.equals(((String) child.getTag()), TAG_START_BUTTON)) {
                    mStartButton = (ImageView) child;
                    int cWidth = child.getWidth();
                    int cHeight = child.getHeight();
                    int halfWidth = cWidth / 2;
                    int halfHeight = cHeight / 2;
                    child.layout(centerWidth - halfWidth, centerHeight - halfHeight, centerWidth + halfWidth, centerHeight + halfHeight);
                }
            }
        }
        // Only logs; without a wheel child, the null checks in rotate, preRotate and
        // configFortuneWheelScore skip the wheel calls.
        if (!storeReady) {
            TLog.i(TAG, "FortuneWheel is not ready");
        }
    }


    /**
     * @param position  position the wheel stops at
     * @param delayTime delay time
     */
    public void rotate(int position, int delayTime) {
        if (mFortuneWheel != null) {
            // The stop position is set before ready is raised; the delay and the button state
            // change even when there is no wheel.
            mFortuneWheel.setRotatePosition(position);
            mFortuneWheel.setReady(true);
        }
        setDelayTime(delayTime);
        enableStartButton(false);
    }

    public void preRotate() {
        if (mFortuneWheel != null) {
            mFortuneWheel.setReady(false);
            // Ready is cleared before the spin starts; rotate raises it again along with a new
            // position.
            mFortuneWheel.startRotateInfinite(1, 0, 0, 0);
        }
        enableStartButton(false);
    }

    /**
     * Both rotate paths pass false; turning the button back on is left to callers of this method,
     * which as a protected method is reachable from subclasses and from this package.
     */
    protected void enableStartButton(boolean enable) {
        if (mStartButton != null) {
            mStartButton.setEnabled(enable);
        }
    }

    public void configFortuneWheelScore(List<Integer> scoreList) {

        if (mFortuneWheel != null) {
            // The scores are handed over only when a wheel child has been found; otherwise the
            // call does nothing.
            mFortuneWheel.setAwardScore(scoreList);
        }
    }

    //setter and getter

    protected void setDelayTime(int mDelayTime) {
        this.mDelayTime = mDelayTime;
    }


    public void setAnimationListener(AnimationListener mAnimationListener) {
        this.mAnimationListener = mAnimationListener;
    }


    public AnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    /**
     * listen fortune wheel animation start and end
     */
    public interface AnimationListener {
        /**
         * notify animation end
         *
         * @param position end position
         */
        void onAnimationEnd(int position);

        /**
         * notify animation start
         */
        void onAnimationStart();
    }


}

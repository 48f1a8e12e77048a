/*
 * A round avatar that can draw a red dot in its top-right corner over the photo. Changing the flag
 * redraws the view at once.
 */
package com.daltedex.andes.tools.uitools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.daltedex.smartdialer.utils.photo.CircularPhotoView;

/**
 * A user's round avatar, with a red badge at its corner when enabled.
 */
public class ProfilePhotoView extends CircularPhotoView {
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mBadgeEnable;

    public ProfilePhotoView(Context context) {
        super(context);
        mBadgePaint.setColor(0xFFF44336);
    }

    public ProfilePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(0xFFF44336);
    }

    public void setBadgeEnable(boolean enable) {
        mBadgeEnable = enable;
        // invalidate makes the badge appear or disappear without waiting for another redraw.
        invalidate();
    }

    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Lets go of the image. */
    public void destroy() {
        setImageDrawable(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The photo is drawn first so the badge sits on top of it.
        super.onDraw(canvas);
        if (mBadgeEnable) {
            // The dot's radius is an eighth of the width, and its center lies r in from both the
            // right and top edges, so it touches both. For example, a 96 px wide view gets a 12 px
            // dot centered at (84, 12).
            float r = getWidth() / 8f;
            canvas.drawCircle(getWidth() - r, r, r, mBadgePaint);
        }
    }
}

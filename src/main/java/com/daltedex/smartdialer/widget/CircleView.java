/*
 * Draws one anti-aliased circle, centred, with a diameter equal to the view's smaller side. The
 * colour and an optional shadow are set through its paint.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle, with a shadow if given one.
 */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void addShadow(float radius, int dx, int dy, int color) {
        // Moves to a software layer, because shadow layers on shapes are not drawn by hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}

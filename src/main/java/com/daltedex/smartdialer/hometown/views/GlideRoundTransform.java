/*
 * Glide transformation that redraws a bitmap into a same-sized ARGB_8888 bitmap with rounded
 * corners, using the original as a clamped shader fill. The radius is converted from dp to pixels
 * once, at construction.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds an image's corners by a radius in dp (4 unless given).
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Radius in pixels, for example 4 dp at density 2.0 gives 8.0.
     */
    private final float mRadius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Drawing a rounded rectangle filled by the shader leaves the corners outside the curve
        // transparent.
        new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id to tell cached results apart, so including the radius keeps results
        // of different radii apart, e.g. "GlideRoundTransform8.0".
        return "GlideRoundTransform" + mRadius;
    }
}

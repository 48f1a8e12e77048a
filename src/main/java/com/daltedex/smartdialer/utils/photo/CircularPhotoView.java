/*
 * An ImageView that can draw its image clipped to a circle with a ring behind it. setImageDrawable
 * turns the drawable into a bitmap and, once the view has a size, a BitmapShader scaled to a
 * square of that size. onMeasure stores the measured width as mCanvasSize and rebuilds the shader
 * when the width changes, so the bitmap may be set before or after the first measure. onDraw
 * paints the ring and then a circle filled by the shader. With mIsCircle false, normal ImageView
 * drawing is used instead.
 */
package com.daltedex.smartdialer.utils.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.network.matrix_dataplan.R;

@SuppressLint("AppCompatCustomView")
public class CircularPhotoView extends ImageView {

    /**
     * Side of the square the image is scaled to, taken from the measured width. It is 0 until the
     * first measure.
     */
    private int mCanvasSize;
    private int mBorderWidth;
    private Bitmap mBitmap;
    private BitmapShader mShader;
    private Paint mPaint;
    private Paint mPaintBorder;
    /**
     * Clearing this makes onDraw fall back to ImageView's own drawing, ignoring the shader and
     * ring.
     */
    private boolean mIsCircle = true;  // 联系人显示图片是圆形

    public CircularPhotoView(Context context) {
        super(context);
        init();
    }

    public CircularPhotoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, com.daltedex.module_ots.R.attr.circularImageViewStyle);
    }

    public CircularPhotoView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
        // The ring is set up only when the border attribute is true. The default width is 4dp
        // rounded to pixels: at density 2.0, 4*2+0.5 = 8.5 gives 8px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyle, 0);
        if (a.getBoolean(R.styleable.CircularImageView_border, false)) {
            int defaultWidth = (int) (4.0f * getContext().getResources().getDisplayMetrics().density + 0.5f);
            setBorderWidth(a.getDimensionPixelOffset(R.styleable.CircularImageView_border_width, defaultWidth));
            setBorderColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
        }
        if (a.getBoolean(R.styleable.CircularImageView_shadow, false)) {
            addShadow();
        }
        a.recycle();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaintBorder = new Paint();
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setColor(SkinManager.getInst().getColor(com.daltedex.module_ots.R.color.photo_border_color));
        // The skin colour is kept but made fully transparent, so no ring shows. setBorderColor
        // replaces the colour together with its alpha, so a border colour from the attributes
        // makes the ring visible.
        mPaintBorder.setAlpha(0);
    }

    public void setIsCircle(boolean isCircle) {
        this.mIsCircle = isCircle;
    }

    public void setBorderWidth(final int borderWidth) {
        mBorderWidth = borderWidth;
    }

    public void setBorderColor(final int borderColor) {
        if (mPaintBorder != null) {
            mPaintBorder.setColor(borderColor);
        }
    }

    public void addShadow() {
        // The shadow is on the ring paint (blur 4, offset 2 down, black), so it follows the ring's
        // circle.
        mPaintBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mBitmap = drawableToBitmap(drawable);
        // Before the first measure (mCanvasSize 0), only mBitmap is stored, and onMeasure builds
        // the shader later. The bitmap is stretched to a square, so a non-square image is
        // distorted rather than cropped.
        if (mBitmap != null && !mBitmap.isRecycled() && mCanvasSize > 0) {
            if (drawable.getIntrinsicWidth() != mCanvasSize || drawable.getIntrinsicHeight() != mCanvasSize) {
                mBitmap = Bitmap.createScaledBitmap(mBitmap, mCanvasSize, mCanvasSize, false);
                drawable = new BitmapDrawable(getResources(), mBitmap);
                mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            } else {
                mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (mIsCircle) {
            // Integer division comes first: a size of 100 with border 8 gives radius (100-16)/2 =
            // 42 and centre 50. The ring then has radius 50 and shows 8px around the image.
            float radius = (mCanvasSize - mBorderWidth * 2) / 2;
            float x = mCanvasSize / 2;
            float y = mCanvasSize / 2;
            // The ring is drawn even when there is no image yet.
            canvas.drawCircle(x, y, radius + mBorderWidth, mPaintBorder);

            if (mShader != null) {
                if (getDrawable() != null) {
                    mPaint.setShader(mShader);
                    canvas.drawCircle(x, y, radius, mPaint);
                }
            }
        } else {
            super.onDraw(canvas);
        }

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int canvasWidth = measureWidth(widthMeasureSpec);
        final int canvasHeight = measureHeight(heightMeasureSpec);
        // Only a change in width rebuilds the shader, because the square image is sized from the
        // width alone.
        final boolean changed = mCanvasSize != canvasWidth;
        mCanvasSize = canvasWidth;
        if (mBitmap != null && !mBitmap.isRecycled() && changed) {
            mShader = new BitmapShader(Bitmap.createScaledBitmap(mBitmap, mCanvasSize, mCanvasSize, false),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        setMeasuredDimension(canvasWidth, canvasHeight);
    }

    private int measureWidth(final int measureSpec) {
        int result;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        // For AT_MOST the view takes the whole offered size. For UNSPECIFIED it keeps the previous
        // mCanvasSize, which is 0 the first time.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            result = size;
        } else {
            result = mCanvasSize;
        }
        return result;
    }

    private int measureHeight(final int measureSpec) {
        int result;
        final int mode = MeasureSpec.getMode(measureSpec);
        final int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            result = size;
        } else {
            result = mCanvasSize;
        }
        return result;
    }

    private Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, so later scaling in setImageDrawable works
            // from it directly.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Non-bitmap drawables are rasterized at their intrinsic size; one with no intrinsic size
        // (-1), such as a plain colour, at the view's size, or one pixel before it is measured.
        final int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(mCanvasSize, 1);
        final int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(mCanvasSize, 1);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so setting them to the whole bitmap makes it
        // fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}

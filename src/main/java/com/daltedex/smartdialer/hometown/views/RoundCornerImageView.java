/*
 * Loads an image URL into itself through Glide with rounded corners, using a radius read once from
 * the corner_radius XML attribute.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.andes.TPApplication;
import com.network.matrix_dataplan.R;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Stays 0 when corner_radius is not set in XML.
     */
    private int mRadius;

    public RoundCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
            try {
                if (typedArray.hasValue(R.styleable.RoundCornerImageView_corner_radius)) {
                    mRadius = typedArray.getInt(R.styleable.RoundCornerImageView_corner_radius, 1);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setImage(String url) {
        // A radius of 0 picks the one-argument GlideRoundTransform and so its own default radius;
        // any other value is passed on, e.g. corner_radius 8 gives new
        // GlideRoundTransform(context, 8).
        GlideRoundTransform roundTransform = mRadius == 0 ? new GlideRoundTransform(getContext()) : new GlideRoundTransform(getContext(), mRadius);
        // The application context ties the request to the application's lifecycle, not an
        // activity's; ALL keeps both the source and the transformed image on disk, and dontAnimate
        // shows it without a fade.
        Glide.with(TPApplication.getAppContext())
                .load(url)
                .transform(roundTransform)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(this);
    }
}

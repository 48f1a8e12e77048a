/*
 * An ImageView that builds one Glide target for itself when it is created and returns that same
 * target every time, so callers can load with into(getViewTarget()).
 */
package com.daltedex.feedsnews.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * A picture of a news card, loaded by Glide into its own target.
 */
public class CustomImageView extends ImageView {
    /**
     * One target per view, created with it; Glide keeps the current request on the target, so a
     * new load into it replaces the earlier one.
     */
    private final GlideDrawableImageViewTarget mTarget = new GlideDrawableImageViewTarget(this);

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Target<GlideDrawable> getViewTarget() {
        return mTarget;
    }
}

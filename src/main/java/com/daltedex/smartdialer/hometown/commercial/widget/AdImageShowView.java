/*
 * Sizes an ImageView for a card picture and loads the picture with Glide. bind must be called
 * after the view has layout params, since it changes them in place.
 */
package com.daltedex.smartdialer.hometown.commercial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daltedex.smartdialer.hometown.commercial.model.AdModel;

/**
 * The picture of a "show" ad card: width given, height following the picture's ratio once it is
 * loaded (half the width before).
 */
public class AdImageShowView extends ImageView {

    public AdImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(AdModel ad, final int width) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        // This is the height until the picture arrives: a width of 600 gives 300.
        params.height = width / 2;
        setLayoutParams(params);
        Glide.with(getContext()).load(ad.getImageUrl()).into(new GlideDrawableImageViewTarget(this) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                // Multiplying before dividing keeps integer precision: width 600 and an 800 by 600
                // picture give 600 * 600 / 800 = 450.
                params.height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                setLayoutParams(params);
            }
        });
    }
}

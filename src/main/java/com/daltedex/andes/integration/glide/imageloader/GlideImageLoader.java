/*
 * Loads the image at url into view through Glide, showing it without Glide's default animation.
 */
package com.daltedex.andes.integration.glide.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {

    public static void loadFromUrl(Context context, String url, ImageView view) {
        Glide.with(context).load(url).dontAnimate().into(view);
    }
}

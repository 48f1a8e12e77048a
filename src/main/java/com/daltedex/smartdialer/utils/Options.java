/*
 * Supplies Universal Image Loader display settings for list images. Both variants cache in memory
 * and on disk, scale exactly to the target view, clear the view before loading and decode to
 * RGB_565, which takes two bytes per pixel instead of four.
 */
package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;

import com.network.matrix_dataplan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Options {

    /**
     * The same grey shape shows while loading, for an empty URI and when loading fails.
     */
    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_grey50_bg)
                .showImageForEmptyUri(R.drawable.shape_grey50_bg)
                .showImageOnFail(R.drawable.shape_grey50_bg)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Draws corners rounded by cornerRadius and sets no placeholders, so the view stays empty
     * until the image arrives; the Integer is unboxed, so passing null throws.
     */
    public static DisplayImageOptions getListOptions(Integer cornerRadius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .build();
    }

}

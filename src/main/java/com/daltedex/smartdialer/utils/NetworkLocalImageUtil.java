package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;

/**
 * Images kept in local files.
 */
public class NetworkLocalImageUtil {

    /** The image in the file, or null. */
    public static Bitmap readFile(String path) {
        return path == null ? null : BitmapUtil.getBitmapFromFile(path);
    }
}

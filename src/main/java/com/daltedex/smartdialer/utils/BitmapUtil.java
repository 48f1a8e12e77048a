package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

    /** The image at the address, downloaded; null when it is not one. */
    public static Bitmap getBitmapFromOnlineUrl(String url) throws IOException {
        // A blocking network call, so it must run off the main thread. The stream is closed even
        // when decoding fails.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The image in the file, or null when it is not one. */
    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}

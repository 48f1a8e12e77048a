package com.daltedex.smartdialer.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Images kept in local files.
 */
public class NetworkLocalImageUtil {

    /** The bytes at the address, or null when it could not be read. */
    public static byte[] getImageFromNetwork(String url) {
        // A blocking network call that reads the whole body into memory.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Any read failure, even partway through, gives null rather than partial bytes.
            return null;
        }
    }

    /** Saves the image as a PNG; false when it could not be encoded. */
    public static boolean saveFile(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect. An IOException on opening or closing
            // the file still propagates.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The image in the file, or null. */
    public static Bitmap readFile(String path) {
        // A null path gives null without calling the decoder.
        return path == null ? null : BitmapUtil.getBitmapFromFile(path);
    }
}

package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.Uri;

import com.daltedex.andes.TPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos the user takes or picks: where they go, and copying them.
 */
public class PhotoUtil {
    private static final String CAMERA_DIR = "camera";

    public static String generateNewPhotoName() {
        // Millisecond time keeps names apart, but two calls in the same millisecond give the same
        // name.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** Where the camera is to save the photo; null while external storage is unavailable. */
    public static String pathForCameraPhoto(String name) {
        File dir = ExternalStorage.getDirectory(CAMERA_DIR);
        // Null is passed on when the camera folder cannot be had.
        return dir == null ? null : new File(dir, name).getAbsolutePath();
    }

    public static String pathForTempPhoto(String name) {
        // The cache folder is internal, and the system may delete its files when space runs low.
        return new File(TPApplication.getAppContext().getCacheDir(), name).getAbsolutePath();
    }

    /** A path that stands for the photo: the file of a file uri, else the uri itself. */
    public static String getPhotoPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A content uri has no file path, so its whole string stands in for one.
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /** Copies the photo at from to the file uri to. */
    public static boolean savePhotoFromUriToUri(Context context, Uri from, Uri to) {
        // to must be a file uri, since its path is opened as a file. A null stream from the
        // resolver ends in the catch and gives false.
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to.getPath())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including one partway through the copy, gives false; a partly written
            // file stays in place.
            return false;
        }
    }
}

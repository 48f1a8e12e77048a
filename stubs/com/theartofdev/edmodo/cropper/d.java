package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Stand-in for Android-Image-Cropper's CropImage (not served), under the short name the code
 * uses: starts CropImageActivity, which has the user pick an image and crops it to the ratio asked,
 * and reads its result.
 */
public final class d {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_URI = "cropped_uri";

    /** A request to pick and crop an image. */
    public static ActivityBuilder a() {
        return new ActivityBuilder();
    }

    /** The result CropImageActivity gave. */
    public static b a(Intent data) {
        return new b(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_URI));
    }

    public static final class ActivityBuilder {
        private int mAspectX = 1;
        private int mAspectY = 1;

        /** setAspectRatio. */
        public ActivityBuilder a(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            return this;
        }

        /** setGuidelines: the stand-in draws none. */
        public ActivityBuilder a(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** start: the fragment hears the result, with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void a(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(context, CropImageActivity.class)
                    .putExtra("aspect_x", mAspectX).putExtra("aspect_y", mAspectY), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** ActivityResult. */
    public static final class b {
        private final Uri mUri;

        b(Uri uri) {
            mUri = uri;
        }

        /** getUri: the cropped image. */
        public Uri b() {
            return mUri;
        }

        /** getError. */
        public Exception c() {
            return mUri == null ? new IllegalStateException("no image cropped") : null;
        }
    }
}

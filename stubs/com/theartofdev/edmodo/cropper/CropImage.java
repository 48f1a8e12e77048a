package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Stand-in for Android-Image-Cropper's CropImage (not served): starts CropImageActivity, which has the user pick
 * an image and crops it to the ratio asked, and reads its result.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String EXTRA_URI = "cropped_uri";

    /** A request to pick and crop an image. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result CropImageActivity gave. */
    public static ActivityResult getActivityResult(Intent data) {
        // A null intent gives a result with no uri here; the real library returns null instead.
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_URI));
    }

    public static final class ActivityBuilder {
        private int mAspectX = 1;
        private int mAspectY = 1;

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            return this;
        }

        /** The stand-in draws no guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        /** The fragment hears the result, with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(new Intent(context, CropImageActivity.class)
                    .putExtra("aspect_x", mAspectX).putExtra("aspect_y", mAspectY), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;

        ActivityResult(Uri uri) {
            mUri = uri;
        }

        /** The cropped image. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mUri == null ? new IllegalStateException("no image cropped") : null;
        }
    }
}

package com.daltedex.smartdialer.profile;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ProfileUtil {

    /** Whether the profile's first step is done: an avatar and a nickname. */
    public static boolean isCompleteInfo(boolean hasAvatar, boolean hasNickname) {
        // Both are needed; if either is missing the step stays open.
        return hasAvatar && hasNickname;
    }

    /** The picture as base64 PNG, null for none. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP gives a single line with no newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

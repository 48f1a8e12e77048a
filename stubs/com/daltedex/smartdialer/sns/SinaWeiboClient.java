package com.daltedex.smartdialer.sns;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sina Weibo share SDK, which can't be had here: it shares nothing and keeps what
 * it was asked to share.
 */
public class SinaWeiboClient {
    /** The texts it was asked to share, in order. */
    public static final List<String> sShared = new ArrayList<>();

    public static void shareImageByBitmap(Activity activity, String content, Bitmap bitmap, boolean withLink,
                                          Object callback) {
        sShared.add(content);
    }
}

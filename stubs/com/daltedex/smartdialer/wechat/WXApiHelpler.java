package com.daltedex.smartdialer.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat share SDK, which can't be had here: it sends nothing and keeps what it
 * was asked to share, each as {url, title, content, "timeline" or "friends", tag}.
 */
public class WXApiHelpler {
    public static final List<String[]> sShared = new ArrayList<>();

    public WXApiHelpler(Context context) {
    }

    /** Returns whether the share was handed to WeChat. */
    public boolean shareUrl(String url, String title, String content, Bitmap thumb, boolean timeline, String tag) {
        sShared.add(new String[]{url, title, content, timeline ? "timeline" : "friends", tag});
        return true;
    }
}

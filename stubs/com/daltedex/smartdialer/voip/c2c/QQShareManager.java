package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ share SDK, which can't be had here: it sends nothing and keeps what it was
 * asked to share, each as {title, url, content, imageUrl, "qq" or "qzone"}.
 */
public class QQShareManager {
    public static final List<String[]> sShared = new ArrayList<>();
    private String[] mShare;

    public void registShare(Context context, String title, String url, String content, String imageUrl) {
        mShare = new String[]{title, url, content, imageUrl, null};
    }

    /** type 0 shares to QQ, 1 to Qzone. */
    public void shareByQQ(Activity activity, int type, boolean withBonus) {
        mShare[4] = type == 0 ? "qq" : "qzone";
        sShared.add(mShare);
    }
}

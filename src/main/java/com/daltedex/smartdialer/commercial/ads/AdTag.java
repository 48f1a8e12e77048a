package com.daltedex.smartdialer.commercial.ads;

import android.view.View;
import android.widget.TextView;

/**
 * The "ad" mark on an ad, naming the ad network it came from.
 */
public class AdTag {
    private final View mView;

    public AdTag(View view) {
        mView = view;
    }

    /** 100 Baidu, 101 GDT, else the app's own. */
    public void setPlatform(int platform) {
        // Views other than TextView are left unchanged. Any other platform value gets the generic
        // mark.
        if (mView instanceof TextView) {
            ((TextView) mView).setText(platform == 100 ? "百度广告" : platform == 101 ? "广点通广告" : "广告");
        }
    }
}

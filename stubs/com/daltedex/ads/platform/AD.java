package com.daltedex.ads.platform;

import android.view.View;

/**
 * Stand-in for an ad of an outside ad network (Baidu, GDT), a host service that is not rebuilt
 * here: the network's SDK hands such ads in; nothing here makes one.
 */
public interface AD {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    /** Tells the network the ad was clicked in v; the network opens its page. */
    void onClicked(View v);

    /** Tells the network the ad was shown in v. */
    void onExposed(View v);
}

package com.daltedex.smartdialer.hometown.commercial.handler;

import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.smartdialer.tools.SSPStat;

/**
 * Passes an ad card's exposure and click to the ad and to the slot's stats.
 */
public class AdEventManager {
    private static final AdEventManager sInstance = new AdEventManager();

    public static AdEventManager getInstance() {
        return sInstance;
    }

    /**
     * The slot's stats are recorded first, then the ad's own exposure handling runs.
     */
    public void notifyAdExpose(int tu, View view, AD ad) {
        SSPStat.getInst().ed(1, tu, 0, 0, ad.getTitle(), ad.getDesc(), ad.getImageUrl(), null);
        ad.onExposed(view);
    }

    /**
     * As with exposure, the stats click comes before the ad's own onClicked.
     */
    public void notifyAdClick(int tu, View view, AD ad) {
        SSPStat.getInst().click(1, tu, 0, null);
        ad.onClicked(view);
    }
}

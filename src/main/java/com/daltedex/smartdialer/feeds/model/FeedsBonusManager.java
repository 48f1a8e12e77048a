package com.daltedex.smartdialer.feeds.model;

import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.retrofit.NetHandler;

import rx.Observable;

/**
 * The red packets the news screens give.
 */
public class FeedsBonusManager {

    /** Opens a red packet of bonusType for the user. */
    public static Observable<QueryFeedsBonus> queryRedpacket(String bonusType) {
        // Nothing is scheduled here. The caller chooses the threads and subscribes.
        return NetHandler.getInst().queryRedpacket(bonusType);
    }
}

package com.daltedex.smartdialer.feeds.model;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.commercial.model.ControlServerData;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.retrofit.NetHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the commercial control server which ad platforms serve a red-packet ad slot, keeps its
 * answer and has each platform's ad cached. The house ads (DAVINCI) come from the commercial
 * server; the outside networks' SDKs (BAIDU, GDT) are host services that hand their ads in.
 */
public class RedpacketControlserverDataManager {
    public enum AD_PLATFORM {DAVINCI, BAIDU, GDT}

    private final int mTu;
    private final int mIndex;

    /**
     * index is the rank used only when the server's answer lists no platforms.
     */
    public RedpacketControlserverDataManager(int tu, int index) {
        mTu = tu;
        mIndex = index;
    }

    public void request(Context context) {
        NetHandler.getInst().fetchControlServerData(mTu)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ControlServerData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ControlServerData data) {
                        // The answer is kept for mTu whatever platforms it lists.
                        CommercialDataManagerImpl.getInst().setControlServerData(mTu, data);
                        // No platform list means the house ad alone, as isNeedShowRedpacketAd reads it.
                        if (data.dataId == null || data.dataId.length == 0) {
                            RedpacketAdDataManagerImpl.getInst().downloadRedpacketAdForDavic(mTu, data.expid, mIndex, data.skey, data.buttonStyle);
                            return;
                        }
                        // The rank is the entry's position in dataId. For example, with three
                        // entries where only the third has adPlatformId 1, one download runs, with
                        // rank 2.
                        for (int rank = 0; rank < data.dataId.length; rank++) {
                            if (data.dataId[rank].adPlatformId == 1) {
                                RedpacketAdDataManagerImpl.getInst().downloadRedpacketAdForDavic(mTu, data.expid, rank, data.skey, data.buttonStyle);
                            }
                        }
                    }
                });
    }
}

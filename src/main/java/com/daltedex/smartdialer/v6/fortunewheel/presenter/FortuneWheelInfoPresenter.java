/*
 * Loads the wheel's info for one view. Each fetch first drops the previous request's subscription,
 * so only the latest answer reaches the view. The answer goes through
 * FortuneWheelRewardPresenter.deliverTo, which passes an ok answer on as success and anything else
 * as an error.
 */
package com.daltedex.smartdialer.v6.fortunewheel.presenter;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IFortuneWheelView;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches the wheel's info for its view.
 */
public class FortuneWheelInfoPresenter {
    private final IFortuneWheelView<FortuneWheelInfoResponse> mView;
    private Subscription mSubscription;

    public FortuneWheelInfoPresenter(IFortuneWheelView<FortuneWheelInfoResponse> view) {
        mView = view;
    }

    public void fetchFortuneWheelInfo() {
        release();
        mSubscription = NetHandler.getInst().fetchFortuneWheelInfo()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FortuneWheelRewardPresenter.deliverTo(mView));
    }

    /**
     * Call this when the view goes away, so that a late answer is not delivered to it.
     */
    public void release() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}

/*
 * Claims a reward from the server for one view, either a wheel spin or a treasure box named by its
 * type, and passes the answer to the view. Both kinds go through claim, which drops the previous
 * request first, so at most one claim is live per presenter. deliverTo is shared with
 * FortuneWheelInfoPresenter: it runs on the main thread and turns a non-ok answer or a request
 * error into the view's error callback.
 */
package com.daltedex.smartdialer.v6.fortunewheel.presenter;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IFortuneWheelView;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelRewardResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Claims the wheel's rewards for its view: a spin's, or a treasure box's.
 */
public class FortuneWheelRewardPresenter {
    private final IFortuneWheelView<FortuneWheelRewardResponse> mView;
    private Subscription mSubscription;

    public FortuneWheelRewardPresenter(IFortuneWheelView<FortuneWheelRewardResponse> view) {
        mView = view;
    }

    /** Spins the wheel: the server picks the prize. */
    public void fetchFortuneWheelSpin() {
        claim(NetHandler.getInst().fetchFortuneWheelSpin());
    }

    public void fetchFortuneWheelBoxData(String boxType) {
        claim(NetHandler.getInst().fetchFortuneWheelBox(boxType));
    }

    /**
     * Releasing first means a quick second claim replaces the pending one instead of running
     * beside it, and the earlier answer is then never delivered.
     */
    private void claim(Observable<FortuneWheelRewardResponse> request) {
        release();
        mSubscription = request.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deliverTo(mView));
    }

    public void release() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /** Hands a successful answer to the view, and anything else as an error. */
    static <T extends BaseResponse> Subscriber<T> deliverTo(final IFortuneWheelView<T> view) {
        // A new Subscriber is made on each call, because an RxJava subscriber stays unsubscribed
        // once released. onCompleted does nothing, since each answer is fully handled in onNext.
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onQueryResultError();
            }

            @Override
            public void onNext(T response) {
                if (response.isOk()) {
                    view.onQueryResultSuccess(response);
                } else {
                    view.onQueryResultError();
                }
            }
        };
    }
}

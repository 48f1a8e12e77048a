/*
 * Runs the profit tab's server requests: the balances, the tab's content, and the reward for a
 * finished invite share. Each request runs on the network executor, answers on the main thread,
 * and is added to one CompositeSubscription, so releaseSubscription drops every pending answer at
 * once. A granted share reward tells the view, then refetches the balances, which are stored in
 * prefs before the view is told to read them again.
 */
package com.daltedex.smartdialer.v6.signInPackage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.InviteRewardResponse;
import com.daltedex.smartdialer.retrofit.model.PropertyResponse;
import com.daltedex.smartdialer.v6.signInPackage.interfaces.IProfitView;
import com.daltedex.smartdialer.v6.signInPackage.model.ProfitHomeResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Fetches the profit tab's data from the server and tells the tab.
 */
public class ProfitTabPresenter {
    private static final String TAG = "ProfitTabPresenter";
    private final IProfitView mView;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public ProfitTabPresenter(IProfitView view) {
        mView = view;
    }

    /** Stores the balances in the prefs the tab reads, then tells it. */
    public void fetchPropertyData() {
        // Only an ok answer with a result writes the balances and notifies the view. Any other
        // answer leaves the old balances untouched; a request error is only logged.
        mSubscriptions.add(NetHandler.getInst().fetchProperty()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PropertyResponse>() {
                    @Override
                    public void call(PropertyResponse response) {
                        if (response.isOk() && response.result != null) {
                            PrefUtil.setKey("cash_account_balance", response.result.cash);
                            PrefUtil.setKey("coin_account_balance", response.result.coin);
                            mView.onQueryPropertyResult();
                        }
                    }
                }, logError("fetchPropertyData")));
    }

    public void fetchProfitHomeData() {
        mSubscriptions.add(NetHandler.getInst().fetchProfitHome()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProfitHomeResponse>() {
                    @Override
                    public void call(ProfitHomeResponse response) {
                        // A non-ok answer and a request error both end in the same error callback,
                        // so the view has a single failure path to handle.
                        if (response.isOk()) {
                            mView.onQueryProfitHomeResult(response);
                        } else {
                            mView.onQueryProfitHomeErrorResult();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "fetchProfitHomeData : %s", throwable);
                        mView.onQueryProfitHomeErrorResult();
                    }
                }));
    }

    /** A share by shareType went out: asks for its reward. */
    public void sharedInviteCallback(final String shareType) {
        // shareType is final so the callback can name the share whose reward came back. Calls may
        // overlap, and each one adds its own subscription.
        mSubscriptions.add(NetHandler.getInst().reportInviteShared(shareType)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InviteRewardResponse>() {
                    @Override
                    public void call(InviteRewardResponse response) {
                        // Only a positive reward counts. With a zero reward the view is not told,
                        // and the invite keeps its reward showing.
                        if (response.isOk() && response.result != null && response.result.reward > 0) {
                            mView.onInviteRewardGot(shareType);
                            fetchPropertyData();
                        }
                    }
                }, logError("sharedInviteCallback")));
    }

    public void releaseSubscription() {
        // clear unsubscribes every pending request but leaves the composite usable, so the
        // presenter can fetch again afterwards.
        mSubscriptions.clear();
    }

    /**
     * Turns an error into a log line that names the call, such as "fetchPropertyData : " followed
     * by the throwable.
     */
    private static Action1<Throwable> logError(final String call) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TLog.e(TAG, "%s : %s", call, throwable);
            }
        };
    }
}

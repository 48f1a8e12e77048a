/*
 * Connects a banned-id view to the network: each call subscribes to a NetHandler request run on
 * the network executor and answered on the main thread, and adds the subscription to one
 * CompositeSubscription so unSubscribe can cancel every pending request at once.
 */
package com.daltedex.smartdialer.settingspage.presenter;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.contract.IUserBannedContract;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.banned.BannedIdResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class UserBannedPresenter implements IUserBannedContract.IUserBannedPresenter {
    private static final String TAG = "UserBannedPresenter";
    private final IUserBannedContract.IUserBannedView mView;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public UserBannedPresenter(IUserBannedContract.IUserBannedView view) {
        mView = view;
    }

    @Override
    public void getBannedId() {
        mSubscriptions.add(NetHandler.getInst().fetchBannedIds()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannedIdResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the fetch are only logged; the view is not called, so it
                        // keeps what it showed.
                        TLog.e(TAG, "getBannedId : %s", e);
                    }

                    @Override
                    public void onNext(BannedIdResponse response) {
                        // The view hears only from an ok response with a non-null id list;
                        // anything else is dropped silently.
                        if (response.isOk() && response.result != null && response.result.bannedIds != null) {
                            mView.onGetBannedId(response.result.bannedIds);
                        }
                    }
                }));
    }

    @Override
    public void uploadBannedId(String id, int isBanned) {
        mSubscriptions.add(NetHandler.getInst().uploadBannedId(id, isBanned)
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.e(TAG, "uploadBannedId : %s", e);
                        // Unlike the fetch, an upload failure reaches the view as false.
                        mView.onUploadBannedIdResult(false);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // A response that arrives but is not ok also reports false.
                        mView.onUploadBannedIdResult(response.isOk());
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        // clear, unlike unsubscribe, leaves the composite usable, so requests made after this are
        // still added and run.
        mSubscriptions.clear();
    }
}

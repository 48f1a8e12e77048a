/*
 * Presenter for the task centre's three requests: claiming a reward, fetching the reward status,
 * and fetching extra info. Each one goes through request, which runs it on the network scheduler
 * and delivers the response on the main thread to an Answer. The Answer passes an ok response that
 * has a result to the matching view method, and passes any other response's message to
 * onUnableReceiveAward. Network errors reach no view method.
 */
package com.daltedex.smartdialer.hometown.presenter;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.hometown.contract.HometownRewardContract;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches the task centre from the server and claims its rewards, for its view.
 */
public class HometownRewardPresenter {
    private final HometownRewardContract.IHometownRewardView mView;

    public HometownRewardPresenter(HometownRewardContract.IHometownRewardView view) {
        mView = view;
    }

    public void applyHometownAward(String type) {
        request(NetHandler.getInst().applyHometownAward(type), new Answer<HometownReceiveRewardBean>() {
            @Override
            void onResult(HometownReceiveRewardBean result) {
                mView.onApplyHometownAwardResult(result);
            }
        });
    }

    public void loadHometownAwardStatus() {
        request(NetHandler.getInst().fetchHometownAwardStatus(), new Answer<HometownRewardStatusBean>() {
            @Override
            void onResult(HometownRewardStatusBean result) {
                mView.onHometownAwardStatusResult(result);
            }
        });
    }

    public void loadTaskCenterExtraInfo() {
        request(NetHandler.getInst().fetchTaskCenterExtraInfo(), new Answer<TaskCenterExtraInfoResult>() {
            @Override
            void onResult(TaskCenterExtraInfoResult result) {
                mView.onTaskCenterExtraInfoResult(result);
            }
        });
    }

    /**
     * An inner class, so it can reach mView. Each Answer serves one request.
     */
    private abstract class Answer<T> extends Subscriber<DataResponse<T>> {
        abstract void onResult(T result);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(DataResponse<T> response) {
            // An ok response with no result also counts as a failure. For example, a status fetch
            // then calls onUnableReceiveAward, which is not limited to the claim.
            if (response.isOk() && response.result != null) {
                onResult(response.result);
            } else {
                mView.onUnableReceiveAward(response.message);
            }
        }
    }

    /**
     * No subscription is kept, so nothing here cancels a request in flight.
     */
    private static <T> void request(Observable<DataResponse<T>> request, Answer<T> answer) {
        request.subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer);
    }
}

/*
 * Declares the callbacks a hometown reward screen implements to receive claim results, reward
 * status, task centre extra info and refusals.
 */
package com.daltedex.smartdialer.hometown.contract;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;

public interface HometownRewardContract {

    /**
     * The first three methods each receive one result bean from the server.
     */
    interface IHometownRewardView {
        void onApplyHometownAwardResult(HometownReceiveRewardBean reward);

        void onHometownAwardStatusResult(HometownRewardStatusBean status);

        void onTaskCenterExtraInfoResult(TaskCenterExtraInfoResult extraInfo);

        /** The reward can't be claimed; toastContent says why. */
        void onUnableReceiveAward(String toastContent);
    }
}

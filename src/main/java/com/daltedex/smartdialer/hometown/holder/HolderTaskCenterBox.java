/*
 * Shows one task row: title, reward text and an action button whose colors and background depend
 * on the task's status code. Each bind also stores the task's type as the box reward type in the
 * TaskCenterManage singleton. A tap on the action button either requests the award through a
 * lazily created HometownRewardPresenter, opens the video browser, or shows a hint, depending on
 * the status and on whether the stored reward type equals the manager's can-receive type. The
 * presenter reports back through the IHometownRewardView callbacks, and a granted award is shown
 * as a fragment added through the FragmentManager set from outside.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.andes.TPApplication;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.hometown.FancyBrowserVideoActivity;
import com.daltedex.smartdialer.hometown.contract.HometownRewardContract;
import com.daltedex.smartdialer.hometown.fragments.TaskCenterBoxRedpacketFragment;
import com.daltedex.smartdialer.hometown.handler.TaskCenterManage;
import com.daltedex.smartdialer.hometown.module.SourceType;
import com.daltedex.smartdialer.hometown.handler.VideoTaskManager;
import com.daltedex.smartdialer.hometown.presenter.HometownRewardPresenter;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.network.matrix_dataplan.R;

public class HolderTaskCenterBox extends HolderBase<TaskBean> implements View.OnClickListener, HometownRewardContract.IHometownRewardView {

    private final TextView mTitleTv;

    private final TextView mAwardTv;

    private final TextView mActionTv;

    /**
     * Null until the first bind; onClick returns early while it is null.
     */
    private TaskBean mTaskBean;

    private final View mTopDivider;

    private Context mContext;
    private HometownRewardPresenter mHometownRewardPresenter;
    /**
     * Must be set through setFragmentManager before an award result arrives, since
     * onApplyHometownAwardResult adds its fragment through it.
     */
    private FragmentManager mFragmentManager;

    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public HolderTaskCenterBox(View itemView) {
        super(itemView);
        mTopDivider = itemView.findViewById(R.id.holder_task_center_box_top_divider);
        mTitleTv = (TextView) itemView.findViewById(R.id.holder_task_center_box_title);
        mAwardTv = (TextView) itemView.findViewById(R.id.holder_task_center_box_award);
        mActionTv = (TextView) itemView.findViewById(R.id.holder_task_center_box_action);
        mContext = itemView.getContext();

        // This holder registers a click listener only on the action button.
        mActionTv.setOnClickListener(this);
    }

    @Override
    public void bindHolder(TaskBean taskBean) {
        super.bindHolder(taskBean);
        TLog.i(TAG, "bindHolder taskBean = [%s]", taskBean);
        mTaskBean = taskBean;

        mTitleTv.setText(taskBean.title);
        mAwardTv.setText(taskBean.addOn);
        mActionTv.setText(taskBean.statusDesc);

        // Status 100 and 200 share a dark title, light award text and white button text and differ
        // only in the button drawable; 400 greys out the text and removes the button background.
        // Any other status changes no colors, so a reused row keeps those set by its previous
        // bind.
        if (taskBean.status == 100) {
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_900));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.white));
            mActionTv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_bg_task_center_open_box));
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.grey_50));
        } else if (taskBean.status == 400) {
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            mActionTv.setBackground(null);
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
        } else if (taskBean.status == 200) {
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_900));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.white));
            mActionTv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_task_center_item_can_receive_btn_bg));
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
        }

        // Every bind overwrites this shared value, so it holds the type of the most recently bound
        // task when onClick reads it.
        TaskCenterManage.getInstance().setBoxRewardType(taskBean.type);
    }

    @Override
    public void onClick(View view) {
        if (mTaskBean == null) return;

        // For status 200 the award is requested only when the stored reward type equals the
        // can-receive type; otherwise the video browser opens, started with the application
        // context and the task-center video source.
        if (mTaskBean.status == 200) {
            if (TextUtils.equals(TaskCenterManage.getInstance().getCurrentBoxRewardType(),
                    TaskCenterManage.getInstance().getCanReceiveType())) {
                // One presenter per holder, created on the first request and reused after.
                if (mHometownRewardPresenter == null) {
                    mHometownRewardPresenter = new HometownRewardPresenter(this);
                }
                mHometownRewardPresenter.applyHometownAward(mTaskBean.type);
            } else {
                FancyBrowserVideoActivity.start(TPApplication.getAppContext(), null, SourceType.TASK_CENTER_VIDEO);
            }
        } else if (mTaskBean.status == 100) {
            // Status 100 only shows a hint toast; 400 and other codes do nothing but the stat
            // below.
            ToastUtil.showMessage(mContext, "完成所有观看任务才可开启宝箱哦");
        }

        // Recorded for every click once a task is bound, with the task type appended to the event
        // name.
        StatRecorder.record("path_hometown", "hometown_behaviour_2", "task_center_item_click_" + mTaskBean.type);
    }

    @Override
    public void onApplyHometownAwardResult(HometownReceiveRewardBean hometownReceiveRewardBean) {
        TLog.i(TAG, "onApplyHometownAwardResult hometownReceiveRewardBean = [%s]", hometownReceiveRewardBean);
        TaskCenterBoxRedpacketFragment fragment = TaskCenterBoxRedpacketFragment.newInstance(hometownReceiveRewardBean,
                null, HolderTaskCenterBox.class.getSimpleName());
        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state, where commit would throw; the fragment can then be lost on restore.
        mFragmentManager.beginTransaction().add(fragment, TaskCenterBoxRedpacketFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        // VideoTaskManager is told of the same award after the fragment is queued.
        VideoTaskManager.getInstance().notifyVideoTask(hometownReceiveRewardBean);
    }

    @Override
    public void onHometownAwardStatusResult(HometownRewardStatusBean hometownRewardStatusBean) {

    }

    @Override
    public void onTaskCenterExtraInfoResult(TaskCenterExtraInfoResult taskCenterExtraInfoResult) {

    }

    @Override
    public void onUnableReceiveAward(String message) {
        // The presenter's message is shown as given.
        ToastUtil.showMessage(mContext, message);
    }
}

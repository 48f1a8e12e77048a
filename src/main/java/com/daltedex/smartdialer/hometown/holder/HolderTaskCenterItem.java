/*
 * Shows one numbered task row in a task center list and handles its action button. bindHolder
 * stores the TaskBean, styles the row by status (400, 100 or 200) and creates a
 * HometownRewardPresenter with this holder as its view. onClick reads the stored bean, so
 * bindHolder must run before any click. For a claimable task whose type matches TaskCenterManage's
 * receivable type, it asks the presenter for the award. The award result comes back through this
 * class's view callbacks, which add a red-packet fragment through the FragmentManager from
 * setFragmentManager. Other claimable tasks open the video activity instead.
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
import com.daltedex.smartdialer.hometown.fragments.TaskCenterRedpacketFragment;
import com.daltedex.smartdialer.hometown.handler.TaskCenterManage;
import com.daltedex.smartdialer.hometown.handler.VideoTaskManager;
import com.daltedex.smartdialer.hometown.module.SourceType;
import com.daltedex.smartdialer.hometown.presenter.HometownRewardPresenter;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;
import com.network.matrix_dataplan.R;

/**
 * Acts both as the row holder and as the view that HometownRewardPresenter reports award results
 * to.
 */
public class HolderTaskCenterItem extends HolderBase<TaskBean> implements View.OnClickListener, HometownRewardContract.IHometownRewardView {
    private Context mContext;
    private final TextView mOrderTv;
    private final View mTopDivider;
    private final View mBottomDivider;
    private final TextView mTitleTv;
    private final TextView mAwardTv;
    private final TextView mExtraAwardTv;
    private final TextView mActionTv;
    /**
     * Bean from the latest bindHolder; onClick takes its status and type from here.
     */
    private TaskBean mTaskBean;
    /**
     * Replaced on every bind; onClick creates one only if no bind has happened yet.
     */
    private HometownRewardPresenter mHometownRewardPresenter;
    /**
     * Must be set before an award result arrives, because onApplyHometownAwardResult adds the
     * fragment through it.
     */
    private FragmentManager mFragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public HolderTaskCenterItem(View itemView) {
        super(itemView);
        mOrderTv = (TextView) itemView.findViewById(R.id.holder_task_center_order);
        mTopDivider = itemView.findViewById(R.id.holder_task_center_top_divider);
        mBottomDivider = itemView.findViewById(R.id.holder_task_center_bottom_divider);
        mTitleTv = (TextView) itemView.findViewById(R.id.holder_task_center_title);
        mAwardTv = (TextView) itemView.findViewById(R.id.holder_task_center_award);
        mExtraAwardTv = (TextView) itemView.findViewById(R.id.holder_task_center_extra_award);
        mActionTv = (TextView) itemView.findViewById(R.id.holder_task_center_action);
        mContext = itemView.getContext();
        mActionTv.setOnClickListener(this);
    }


    @Override
    public void bindHolder(TaskBean taskBean, Object itemPosition) {
        super.bindHolder(taskBean, itemPosition);
        TLog.i(TAG, "bindHolder taskBean = [%s]", taskBean);
        mTaskBean = taskBean;
        // The caller must pass an Integer; the row number is shown exactly as given, so 3 displays
        // "3".
        final int position = (int) itemPosition;
        mOrderTv.setText(position + "");
        mTitleTv.setText(taskBean.title);
        mAwardTv.setText(taskBean.content);
        mExtraAwardTv.setText(taskBean.addOn);
        mActionTv.setText(taskBean.statusDesc);
        // Each status branch sets the order badge, both dividers, the text colors, the extra-award
        // visibility and the button look.
        if (taskBean.status == 400) {// 已完成
            mOrderTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_task_center_item_order_number_light));
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            mBottomDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            // Hidden for finished and not-started tasks; the 200 branch shows it again on a
            // recycled row.
            mExtraAwardTv.setVisibility(View.INVISIBLE);
            mActionTv.setBackground(null);
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
        } else if (taskBean.status == 100) {// 未开始
            mOrderTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_task_center_item_order_number_dark));
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_dark_color));
            mBottomDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_dark_color));
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
            mExtraAwardTv.setVisibility(View.INVISIBLE);
            mActionTv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_task_center_item_not_begin_btn_bg));
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_200));
        } else if (taskBean.status == 200) {// 可领取
            mOrderTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_task_center_item_order_number_light));
            mTopDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_light_color));
            // Unlike the other two branches, a claimable row pairs a light top divider with a dark
            // bottom divider.
            mBottomDivider.setBackgroundColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.task_center_dark_color));
            mTitleTv.setTextColor(mContext.getResources().getColor(com.daltedex.feedsnews.R.color.grey_900));
            mAwardTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.grey_400));
            mExtraAwardTv.setVisibility(View.VISIBLE);
            mActionTv.setBackground(mContext.getResources().getDrawable(R.drawable.selector_task_center_item_can_receive_btn_bg));
            mActionTv.setTextColor(mContext.getResources().getColor(com.daltedex.module_ots.R.color.white));
        }

        // Only the row at position 1 hides its top divider. The else branch shows it again, which
        // matters when a reused view last held position 1.
        if (position == 1) {
            mTopDivider.setVisibility(View.GONE);
        } else {
            mTopDivider.setVisibility(View.VISIBLE);
        }

        // The presenter is tied to this holder, so its results come back to the callbacks below.
        mHometownRewardPresenter = new HometownRewardPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Only statuses 200 and 100 react to a tap; any other status ignores it.
        if (mTaskBean.status == 200) {
            // TextUtils.equals is null-safe, so a null type matches a null receivable type.
            if (TextUtils.equals(mTaskBean.type, TaskCenterManage.getInstance().getCanReceiveType())) {
                if (mHometownRewardPresenter == null) {
                    mHometownRewardPresenter = new HometownRewardPresenter(this);
                }
                // The answer arrives in onApplyHometownAwardResult on success or
                // onUnableReceiveAward otherwise.
                mHometownRewardPresenter.applyHometownAward(mTaskBean.type);
            } else {
                // The application context is used rather than the row's context.
                FancyBrowserVideoActivity.start(TPApplication.getAppContext(), null, SourceType.TASK_CENTER_VIDEO);
            }
        } else if (mTaskBean.status == 100) {
            // A not-started task shows a hint to finish the previous task first.
            ToastUtil.showMessage(mContext, "先完成上一个任务，才能开始此任务哦~");
        }
    }

    /**
     * The status and extra-info results are not used by a single row.
     */
    @Override
    public void onHometownAwardStatusResult(HometownRewardStatusBean hometownRewardStatus) {

    }

    @Override
    public void onTaskCenterExtraInfoResult(TaskCenterExtraInfoResult extraInfoResult) {

    }

    @Override
    public void onApplyHometownAwardResult(HometownReceiveRewardBean hometownReceiveRewardBean) {
        TLog.i(TAG, "onApplyHometownAwardResult hometownReceiveRewardBean = [%s]", hometownReceiveRewardBean);
        // The holder's simple class name is passed as the source of the red-packet dialog.
        TaskCenterRedpacketFragment fragment = TaskCenterRedpacketFragment.newInstance(hometownReceiveRewardBean, null, HolderTaskCenterItem.class.getSimpleName());
        // The fragment is added without a container and tagged with its class name.
        // commitAllowingStateLoss lets the add proceed even after the host has saved its state.
        mFragmentManager.beginTransaction().add(fragment, TaskCenterRedpacketFragment.class.getSimpleName()).commitAllowingStateLoss();
        // After the dialog is queued, the same reward bean is passed on to VideoTaskManager.
        VideoTaskManager.getInstance().notifyVideoTask(hometownReceiveRewardBean);
    }

    @Override
    public void onUnableReceiveAward(String toastContent) {
        // The presenter supplies the message text.
        ToastUtil.showMessage(mContext, toastContent);
    }


}

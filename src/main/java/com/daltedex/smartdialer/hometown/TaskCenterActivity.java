/*
 * Lists the task centre in one RecyclerView whose rows are a title, then the tasks, then the
 * boxes. The presenter loads the reward status. Its result stores the receivable type in
 * TaskCenterManage, binds the timeline, shows or hides the reward reminder, and refills both lists
 * before a full refresh. A finished video task reported by VideoTaskManager triggers the same load
 * again, and that listener is removed in onDestroy.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.hometown.contract.HometownRewardContract;
import com.daltedex.smartdialer.hometown.handler.TaskCenterManage;
import com.daltedex.smartdialer.hometown.handler.VideoTaskManager;
import com.daltedex.smartdialer.hometown.holder.HolderTaskCenterBox;
import com.daltedex.smartdialer.hometown.holder.HolderTaskCenterItem;
import com.daltedex.smartdialer.hometown.holder.HolderTaskCenterTitle;
import com.daltedex.smartdialer.hometown.presenter.HometownRewardPresenter;
import com.daltedex.smartdialer.hometown.views.TaskTimelineView;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownRewardStatusBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskBean;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskCenterExtraInfoResult;
import com.network.matrix_dataplan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The task centre: the user's week, then the title, the tasks in order and the treasure boxes,
 * from the server; loaded anew after each claimed reward.
 */
public class TaskCenterActivity extends TPBaseAppCompatActivity implements HometownRewardContract.IHometownRewardView,
        VideoTaskManager.IVideoTaskListener {
    /**
     * Row types; ROW_TITLE applies only to position 0.
     */
    private static final int ROW_TITLE = 0;
    private static final int ROW_TASK = 1;
    private static final int ROW_BOX = 2;
    /**
     * Rows 1 to mTasks.size() map to mTasks, and all later rows map to mBoxes.
     */
    private final List<TaskBean> mTasks = new ArrayList<>();
    private final List<TaskBean> mBoxes = new ArrayList<>();
    private HometownRewardPresenter mPresenter;
    private RecyclerView mList;

    public static void start(Context context) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        mList = (RecyclerView) findViewById(R.id.task_center_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setAdapter(new RecyclerView.Adapter<HolderBase<TaskBean>>() {
            @Override
            public int getItemViewType(int position) {
                // For example, with 3 tasks and 2 boxes, position 0 is the title, positions 1 to 3
                // are tasks, and positions 4 and 5 are boxes.
                return position == 0 ? ROW_TITLE : position <= mTasks.size() ? ROW_TASK : ROW_BOX;
            }

            @Override
            public HolderBase<TaskBean> onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                if (viewType == ROW_TITLE) {
                    return new HolderTaskCenterTitle(inflater.inflate(R.layout.holder_task_center_title, parent, false));
                } else if (viewType == ROW_TASK) {
                    HolderTaskCenterItem holder = new HolderTaskCenterItem(inflater.inflate(R.layout.holder_task_center_item, parent, false));
                    // Task rows and box rows get the fragment manager; the title row does not.
                    holder.setFragmentManager(getSupportFragmentManager());
                    return holder;
                }
                HolderTaskCenterBox holder = new HolderTaskCenterBox(inflater.inflate(R.layout.holder_task_center_box, parent, false));
                holder.setFragmentManager(getSupportFragmentManager());
                return holder;
            }

            @Override
            public void onBindViewHolder(HolderBase<TaskBean> holder, int position) {
                if (position == 0) {
                    // The title row binds no task.
                    holder.bindHolder(null);
                } else if (position <= mTasks.size()) {
                    // Tasks start at row 1, hence the minus 1. The row position is passed too, so
                    // the first task is bound with position 1.
                    holder.bindHolder(mTasks.get(position - 1), position);
                } else {
                    // The box index skips the title and every task. With 3 tasks, position 4 reads
                    // box 0.
                    holder.bindHolder(mBoxes.get(position - 1 - mTasks.size()));
                }
            }

            @Override
            public int getItemCount() {
                // The title row is always counted, so a load with no tasks and no boxes still
                // shows one row.
                return 1 + mTasks.size() + mBoxes.size();
            }
        });
        mPresenter = new HometownRewardPresenter(this);
        // The load starts after the adapter is set, so the first result has a list to refresh.
        mPresenter.loadHometownAwardStatus();
        // Paired with the unregister in onDestroy, so the manager stops calling this screen once
        // it is destroyed.
        VideoTaskManager.getInstance().registerVideoTaskListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoTaskManager.getInstance().unRegisterVideoTaskListener(this);
    }

    @Override
    public void onHometownAwardStatusResult(HometownRewardStatusBean status) {
        // A null canReceiveType also hides the reward reminder below.
        TaskCenterManage.getInstance().setCanReceiveType(status.canReceiveType);
        ((TaskTimelineView) findViewById(R.id.task_center_timeline)).bind(status.userLevelOverview);
        findViewById(R.id.task_center_award_remind).setVisibility(status.canReceiveType != null ? View.VISIBLE : View.GONE);
        // Both lists are replaced rather than appended, so repeated loads never duplicate rows.
        // They are refilled before notifyDataSetChanged, so the adapter's count and types match
        // the new data.
        mTasks.clear();
        mTasks.addAll(status.tasks);
        mBoxes.clear();
        mBoxes.addAll(status.boxes);
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onVideoTask(HometownReceiveRewardBean reward) {
        // Any video reward reloads the whole status rather than updating a single row.
        mPresenter.loadHometownAwardStatus();
    }

    @Override
    public void onApplyHometownAwardResult(HometownReceiveRewardBean reward) {
    }

    @Override
    public void onTaskCenterExtraInfoResult(TaskCenterExtraInfoResult extraInfo) {
    }

    @Override
    public void onUnableReceiveAward(String toastContent) {
        // The toast text comes from the presenter as it stands.
        ToastUtil.showMessage(this, toastContent);
    }
}

/*
 * Header row of the task center that shows a scrolling barrage line. When it is created, it
 * registers with TaskCenterManage as the barrage listener and posts a TaskCenterEvent on RxBus.
 * Each barrage string then replaces the scrolling text.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.hometown.event.TaskCenterEvent;
import com.daltedex.smartdialer.hometown.handler.TaskCenterManage;
import com.daltedex.smartdialer.hometown.interfaces.ITaskCenterBarrageListener;
import com.daltedex.smartdialer.hometown.views.AutoScrollTextView;
import com.daltedex.smartdialer.nearby.holder.HolderBase;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TaskBean;
import com.daltedex.andes.rxbus.RxBus;
import com.network.matrix_dataplan.R;

public class HolderTaskCenterTitle extends HolderBase<TaskBean> implements ITaskCenterBarrageListener {


    private final AutoScrollTextView mAutoScrollTextView;

    public HolderTaskCenterTitle(View itemView) {
        super(itemView);
        mAutoScrollTextView = (AutoScrollTextView) itemView.findViewById(R.id.holder_task_center_top_vertical_rolling_view);
        // Registration happens once for each holder instance, not on each bind.
        TaskCenterManage.getInstance().registerBarrageListener(this);

        TLog.i(TAG, "bindHolder post");
        // This post runs in the constructor, so it fires once when the holder is created, even
        // though the log says bindHolder.
        RxBus.getDefault().post(new TaskCenterEvent());
    }

    @Override
    public void bindHolder(TaskBean taskBean) {
        super.bindHolder(taskBean);
    }

    @Override
    public void unbindHolder() {
        super.unbindHolder();
        TLog.i(TAG, "unbindHolder !!!");
    }

    @Override
    public void onTaskCenterBarrage(String barrage) {
        TLog.i(TAG, "onTaskCenterBarrage barrage = [%s]", barrage);
        // Each new barrage overwrites the previous text instead of appending to it.
        mAutoScrollTextView.setText(barrage);
    }
}

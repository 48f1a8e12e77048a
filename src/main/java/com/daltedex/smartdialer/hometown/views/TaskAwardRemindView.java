/*
 * A RelativeLayout whose whole content is the view_task_award_hint layout, which every constructor
 * inflates into it.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.network.matrix_dataplan.R;

/**
 * 活动栏——悬浮提示，去做任务，赚现金
 */

public class TaskAwardRemindView extends RelativeLayout {

    public TaskAwardRemindView(Context context) {
        super(context);
        initView();
    }

    public TaskAwardRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskAwardRemindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as root makes the inflated views direct children of this layout.
        inflate(getContext(), R.layout.view_task_award_hint, this);
    }
}

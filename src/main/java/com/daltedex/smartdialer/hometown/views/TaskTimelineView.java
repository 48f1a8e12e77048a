/*
 * Header for the task page: the host user's avatar, level name, level badge and rights text above
 * a strip of seven TaskSomedayView cells. bind accepts an overview only when it carries exactly
 * seven day summaries and otherwise hides the whole header; a valid bind shows it again. Tapping
 * the rule view opens the task rule page.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.utils.TaskRuleUtils;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.UserLevelOverview;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.network.matrix_dataplan.R;

/**
 * 任务页面，头部统计view
 */

public class TaskTimelineView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = TaskTimelineView.class.getSimpleName();

    // 头像容器
    private ContactPhotoView mAvatar;

    // 用户等级
    private TextView mUserLevel;

    // 等级
    private ImageView mUserLevelPic;

    // 用户权益
    private TextView mUserRights;

    // 7天
    private TaskSomedayView[] mSomedays = new TaskSomedayView[7];

    public TaskTimelineView(Context context) {
        this(context, null);
    }

    public TaskTimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskTimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_task_timeline, this);
        // 12dp of padding on the left, right and bottom, none on top.
        int dp12 = DimentionUtil.dp2px(12);
        setPadding(dp12, 0, dp12, dp12);
        mAvatar = (ContactPhotoView) findViewById(R.id.layout_task_timeline_avatar);
        mUserLevel = (TextView) findViewById(R.id.layout_task_timeline_user_level);
        mUserLevelPic = (ImageView) findViewById(R.id.layout_task_timeline_user_level_pic);
        mUserRights = (TextView) findViewById(R.id.layout_task_timeline_user_rights);

        // The seven cells come from fixed ids, so the layout must contain all seven or
        // findViewById returns null for the missing ones.
        mSomedays[0] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday0);
        mSomedays[1] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday1);
        mSomedays[2] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday2);
        mSomedays[3] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday3);
        mSomedays[4] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday4);
        mSomedays[5] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday5);
        mSomedays[6] = (TaskSomedayView) findViewById(R.id.layout_task_timeline_someday6);

        findViewById(R.id.layout_task_timeline_rule).setOnClickListener(this);
    }

    public void bind(UserLevelOverview overview) {
        TLog.i(TAG, "bind : overview=[%s]", overview);
        // Exactly seven summaries are required so that every index in the loop below has a cell; a
        // list of six or eight hides the header instead.
        if (overview == null || overview.latestWeekSomedaySummaries == null || overview.latestWeekSomedaySummaries.size() != 7) {
            TLog.e(TAG, "bind : param illegal !!! overview=[%s]", overview);
            setVisibility(GONE);
            return;
        }
        // 头像
        mAvatar.setImage(ContactManager.getInst().getHostContactItem().getAvatarPath());
        // 用户等级
        mUserLevel.setText(overview.userLevel);
        // 用户权益
        mUserRights.setText(overview.userRights);
        // 等级标识
        Glide.with(TPApplication.getAppContext()).load(overview.levelPic).into(mUserLevelPic);

        // The avatar path comes from the host contact item, not from the overview.
        for (int i = 0; i < overview.latestWeekSomedaySummaries.size(); i++) {
            // Summary i goes to the cell with id someday i, so the list order sets which cell
            // shows which day.
            mSomedays[i].bind(i, overview.latestWeekSomedaySummaries.get(i));
        }
        // Undoes a GONE left by an earlier bind with bad data.
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        TaskRuleUtils.showTaskRulePage(v.getContext());
    }
}

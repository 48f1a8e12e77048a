/*
 * One day cell of a week strip. bind writes the date and watch time from a
 * LatestWeekSomedaySummary and picks one of three looks: today, a past day with data, or a past
 * day without. Each look sets the text, background and divider colours again, so a cell can be
 * rebound to another day.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.LatestWeekSomedaySummary;
import com.network.matrix_dataplan.R;

/**
 * 一格天时间
 */

public class TaskSomedayView extends LinearLayout {

    private static final String TAG = TaskSomedayView.class.getSimpleName();

    // 日期
    private TextView mSomeday;

    // 累计时长
    private TextView mSummary;

    // 分钟
    private View mMinutes;

    // d1、 d2分割线
    private View mD1;
    private View mD2;

    /**
     * Shown for a non-today day with hasData 1 and hidden for one without data.
     */
    private View mHasDataIcon;

    public TaskSomedayView(Context context) {
        this(context, null);
    }

    public TaskSomedayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskSomedayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_task_someday, this);
        setOrientation(VERTICAL);

        mSomeday = (TextView) findViewById(R.id.layout_task_someday);
        mSummary = (TextView) findViewById(R.id.layout_task_someday_summary);
        mMinutes = findViewById(R.id.layout_task_someday_minutes);
        mD1 = findViewById(R.id.layout_task_someday_d1);
        mD2 = findViewById(R.id.layout_task_someday_d2);
        mHasDataIcon = findViewById(R.id.layout_task_someday_has_data_icon);
    }

    public void bind(int index, LatestWeekSomedaySummary somedaySummary) {
        TLog.i(TAG, "bind : somedaySummary=[%s]", somedaySummary);
        // A null summary returns early and leaves whatever the cell showed before.
        if (somedaySummary == null) {
            return;
        }
        mSomeday.setText(somedaySummary.someday);
        mSummary.setText(somedaySummary.watchTime);
        // Only isToday == 1 counts as today; any other value takes the past-day branch.
        if (somedaySummary.isToday == 1) {
            mMinutes.setVisibility(VISIBLE);
            // Today is bold white text on the highlight colour, with dividers and time tinted to
            // match and the minutes label shown.
            mSomeday.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The today branch never touches mHasDataIcon, so the icon keeps the state the layout
            // or a previous bind gave it.
            mSomeday.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.white));
            mSomeday.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
            mD1.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
            mD2.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
            mSummary.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
        } else {
            // Past days hide the minutes label and use the border colour for the dividers; only
            // the text colours and the icon depend on hasData.
            mMinutes.setVisibility(GONE);
            mSomeday.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mD1.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_border));
            mD2.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_border));
            // hasData == 1 tints date and time with the highlight colour; any other value uses the
            // no-data text colour.
            if (somedaySummary.hasData == 1) {
                mHasDataIcon.setVisibility(VISIBLE);
                mSomeday.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_background));
                mSomeday.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
                mSummary.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_task_today_highlight));
            } else {
                mHasDataIcon.setVisibility(GONE);
                mSomeday.setBackgroundColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_background));
                mSomeday.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_someday_text_no_data));
                mSummary.setTextColor(ContextCompat.getColor(getContext(), com.daltedex.module_ots.R.color.user_level_someday_text_no_data));
            }
        }
    }
}

/*
 * Shows the monthly mobile-data screen: with usage permission it displays this month's usage,
 * today's usage, the remaining amount and the chosen limit, and without it shows prompts that
 * request the permission. onViewCreated finds the views, lays them out for the current permission
 * state, wires the click, network and limit-picker listeners, then creates the DataPresenter whose
 * main-thread callback fills the usage texts. onResume re-checks permission and refetches, and
 * onDestroy unregisters the network receiver and detaches the presenter.
 */
package com.daltedex.module_dataplan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.module_dataplan.R;
import com.daltedex.module_dataplan.engine.PermissionManager;
import com.daltedex.module_dataplan.engine.UsageRecorder;
import com.daltedex.module_dataplan.model.DataSizeInfo;
import com.daltedex.module_dataplan.presenter.DataPresenter;
import com.daltedex.module_dataplan.receiver.NetStateChangeReceiver;
import com.daltedex.module_dataplan.ui.activities.AppListActivity;
import com.daltedex.module_dataplan.util.DataSizeUtil;

public class DataPlanMainFragment extends Fragment {
    private View mRoot;
    private LinearLayout mLLDetailEntrance;
    private TextView mTvMainSetting;
    private RelativeLayout mRLMainDataShow;
    private TextView mTvMainShowTotal;
    private TextView mTvMainShowUnit;
    private TextView mTvMainShowLabel;
    private ImageView mImgMainNoti;

    private LinearLayout mLLDataState;
    private TextView mTvDataState;
    private LinearLayout mLLMianSummary;
    private TextView mTvTodayUse;
    private TextView mTvTodayUseSetting;
    private TextView mTvCurmonthLimit;
    private TextView mTvDataLeft;
    private TextView mTvDataLeftSetting;

    private DataLimitSelectView mSelectLimitView;

    private NetStateChangeReceiver mNetStateListener;

    private DataPresenter mDataPresenter;

    /**
     * Permission state at the last refreshView, compared in onResume to detect a change made while
     * the screen was away.
     */
    private boolean mLastPermissionState = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dp_fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be found before refreshView and listener setup, and the presenter is created
        // last, which is why the limit-picker callback null-checks it.
        initUI(view);
        refreshView();
        setListeners();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        boolean permisionState = PermissionManager.permissionEnable(getActivity());
        // Layout is redone only when permission differs from the last refreshView, for example
        // false at creation and true now.
        if (permisionState != mLastPermissionState) {
            refreshView();
        }

        if (null != mDataPresenter) {
            // On first display this follows the fetch started in initData; while that one is still
            // running the presenter's busy flag makes this call return early.
            if (permisionState) {
                mDataPresenter.fetchData();
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mNetStateListener != null) {
            // Registered in setListeners during onViewCreated, so it is unregistered here.
            mNetStateListener.unregister(getActivity());
        }

        if (mDataPresenter != null) {
            // Detaching the presenter keeps an already-posted result from reaching these views.
            mDataPresenter.destroy();
        }

        super.onDestroy();
    }

    private void initUI(View root) {
        mRoot = root;
        mLLDetailEntrance = root.findViewById(R.id.dp_main_monitor);
        mTvMainSetting = root.findViewById(R.id.dp_main_setting);
        mRLMainDataShow = root.findViewById(R.id.dp_main_data_show_ll);
        mTvMainShowTotal = root.findViewById(R.id.dp_main_data_total);
        mTvMainShowUnit = root.findViewById(R.id.dp_main_data_unit);
        mTvMainShowLabel = root.findViewById(R.id.dp_main_data_label);
        mImgMainNoti = root.findViewById(R.id.dp_main_noti);

        mLLDataState = root.findViewById(R.id.dp_main_data_state_ll);
        mTvDataState = root.findViewById(R.id.dp_main_data_state);

        mLLMianSummary = root.findViewById(R.id.dp_main_summary_ll);
        mTvTodayUse = root.findViewById(R.id.dp_main_today_use);
        mTvTodayUseSetting = root.findViewById(R.id.dp_main_today_use_set);
        mTvCurmonthLimit = root.findViewById(R.id.dp_main_month_limit);
        mTvDataLeft = root.findViewById(R.id.dp_main_month_left);
        mTvDataLeftSetting = root.findViewById(R.id.dp_main_month_left_set);

        //流量选择器
        mSelectLimitView = root.findViewById(R.id.dp_main_select_view);
    }

    private void setListeners() {
        // One listener serves three prompts: each records its own usage event, then all ask for
        // permission if it is still missing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送埋点
                if (v.getId() == mTvMainSetting.getId()) {
                    UsageRecorder.record(UsageRecorder.DP_CURMONT_USED_CLICK, 1);
                } else if (v.getId() == mTvDataLeftSetting.getId()) {
                    UsageRecorder.record(UsageRecorder.DP_CURMONTH_LEFT_CLICK, 1);
                } else if (v.getId() == mTvTodayUseSetting.getId()) {
                    UsageRecorder.record(UsageRecorder.DP_TODAY_USED_CLICK, 1);
                }

                if (!PermissionManager.permissionEnable(getActivity())) {
                    PermissionManager.requestPermissions(getActivity());
                }
            }
        };

        mTvMainSetting.setOnClickListener(clickListener);
        mTvTodayUseSetting.setOnClickListener(clickListener);
        mTvDataLeftSetting.setOnClickListener(clickListener);


        //网络状态监听
        mNetStateListener = new NetStateChangeReceiver(new NetStateChangeReceiver.INetChangeListener() {
            @Override
            public void netConnetChange(int netType) {
                // Only the phone connection type counts as data connected; every other type shows
                // the disconnected text and disables the label.
                if (netType == NetStateChangeReceiver.NET_CONNECT_TYPE_PHONE) {
                    mTvDataState.setEnabled(true);
                    mTvDataState.setText(R.string.dp_monitor_data_connect);
                } else {
                    mTvDataState.setEnabled(false);
                    mTvDataState.setText(R.string.dp_monitor_data_disconnect);
                }
            }
        });

        mNetStateListener.register(getActivity());

        //选择流量限制
        mTvCurmonthLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inline limit picker; limitChange hides it again.
                mSelectLimitView.setVisibility(View.VISIBLE);

                UsageRecorder.record(UsageRecorder.DP_CURMONTH_LIMIT_CLICK, 1);
            }
        });

        mSelectLimitView.setDataChangeListener(new DataLimitSelectView.IDataChangeListener() {
            @Override
            public void limitChange(DataSizeInfo dataSizeInfo) {
                // The chosen size is turned into bytes and re-formatted with one decimal digit, so
                // the label follows DataSizeUtil's formatting, not the picker's own text.
                mTvCurmonthLimit.setText(DataSizeUtil.fileSizeConver(DataSizeUtil.parseObjToByte(dataSizeInfo), DataSizeUtil.ONE_DIGITS_NUMBER));
                mSelectLimitView.setVisibility(View.GONE);

                if (mDataPresenter != null) {
                    // Saved before refetching so the new month-left value uses the new limit; if a
                    // fetch is already running this request is dropped and that fetch keeps the
                    // limit it read when it began.
                    mDataPresenter.saveDataLimit(dataSizeInfo);
                    if (PermissionManager.permissionEnable(getActivity())) {
                        mDataPresenter.fetchData();
                    }
                }
            }
        });


        mLLDetailEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录埋点
                UsageRecorder.record(UsageRecorder.DP_MAIN_MONITOR_BUTTON_CLICK, 1);

                //进入监控界面
                if (PermissionManager.permissionEnable(getActivity())) {
                    // The app list opens only with permission; otherwise the tap just requests it.
                    Intent intent = new Intent(getActivity(), AppListActivity.class);
                    startActivity(intent);
                } else {
                    PermissionManager.requestPermissions(getActivity());
                }
            }
        });
    }

    private void initData() {
        mDataPresenter = new DataPresenter(new DataPresenter.IDailyDataListener() {
            @Override
            public void onDataChange(DataSizeInfo curMonthUsed, DataSizeInfo todayUsed, DataSizeInfo montLeft) {

                // The total shows the raw double, so num 1.5 gives "1.5", with the unit name in
                // its own view.
                mTvMainShowTotal.setText(String.valueOf(curMonthUsed.num));
                mTvMainShowUnit.setText(curMonthUsed.unitName);
                // toString() joins num and unit with no rounding, so 0 in MB shows as "0.0MB".
                mTvTodayUse.setText(todayUsed.toString());
                mTvDataLeft.setText(montLeft.toString());
            }
        });

        // Without permission nothing is fetched and the usage texts keep their layout defaults
        // until onResume sees the grant.
        if (PermissionManager.permissionEnable(getActivity())) {
            mDataPresenter.fetchData();
        }

        // The limit label is filled on every creation whatever the permission state, read from
        // preferences through the presenter.
        DataSizeInfo limitInfo = mDataPresenter.getDataLimit();

        mTvCurmonthLimit.setText(DataSizeUtil.fileSizeConver(DataSizeUtil.parseObjToByte(limitInfo), DataSizeUtil.ONE_DIGITS_NUMBER));
    }

    private void refreshView() {
        if (PermissionManager.permissionEnable(getActivity())) {
            showUIWithPermission();
            mLastPermissionState = true;
        } else {
            showUIWithOutPermission();
            mLastPermissionState = false;
        }
    }

    /**
     * Permission granted: usage numbers visible, setting prompts and mImgMainNoti hidden, and the
     * limit label enabled.
     */
    private void showUIWithPermission() {
        mTvMainSetting.setVisibility(View.GONE);
        mRLMainDataShow.setVisibility(View.VISIBLE);
        mTvMainShowLabel.setVisibility(View.VISIBLE);
        mImgMainNoti.setVisibility(View.GONE);

        mTvTodayUse.setVisibility(View.VISIBLE);
        mTvTodayUseSetting.setVisibility(View.GONE);

        mTvDataLeft.setVisibility(View.VISIBLE);
        mTvDataLeftSetting.setVisibility(View.GONE);
        mTvCurmonthLimit.setEnabled(true);
    }

    /**
     * Mirror of showUIWithPermission; the limit label is disabled so taps on it do not open the
     * picker.
     */
    private void showUIWithOutPermission() {
        mTvMainSetting.setVisibility(View.VISIBLE);
        mRLMainDataShow.setVisibility(View.GONE);
        mTvMainShowLabel.setVisibility(View.GONE);
        mImgMainNoti.setVisibility(View.VISIBLE);

        mTvTodayUse.setVisibility(View.GONE);
        mTvTodayUseSetting.setVisibility(View.VISIBLE);

        mTvDataLeft.setVisibility(View.GONE);
        mTvDataLeftSetting.setVisibility(View.VISIBLE);
        mTvCurmonthLimit.setEnabled(false);
    }
}

/*
 * Hosts the per-app data usage list. onCreate inflates the layout, places a new AppListFragment
 * into the main_fragment container, wires the back icon to onBackPressed, and records one page
 * view through UsageRecorder. The static startActivity is the entry point other activities use to
 * open this screen.
 */
package com.daltedex.module_dataplan.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_dataplan.R;
import com.daltedex.module_dataplan.engine.UsageRecorder;
import com.daltedex.module_dataplan.ui.fragments.AppListFragment;

/**
 * 应用流量列表页面，列表中显示应用icon，应用名，流量用量
 */
public class AppListActivity extends AppCompatActivity {

    FrameLayout fragmentContainer;

    AppListFragment mAppListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        // A fresh fragment is built on every onCreate, and showFragment replaces whatever occupies
        // the container.
        mAppListFragment = new AppListFragment();

        showFragment(mAppListFragment);

        bindEvents();

        // record.
        UsageRecorder.record(UsageRecorder.DP_MAIN_MONITOR_PAGE_PV, 1);
    }

    private void showFragment(Fragment fragment) {

        if (fragmentContainer == null) {
            // The container view is looked up once and cached. The transaction below refers to the
            // container by id, so it does not depend on this field.
            fragmentContainer = (FrameLayout) findViewById(R.id.main_fragment);
        }

        // replace removes any fragment already in main_fragment. commitAllowingStateLoss lets the
        // commit run even after the activity state was saved; the cost is that the transaction can
        // be lost if the activity is later restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, fragment)
                .commitAllowingStateLoss();

        fragment.setUserVisibleHint(true);
    }

    private void bindEvents() {

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Needs a live Activity as the launching context, and passes no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, AppListActivity.class);
        activity.startActivity(intent);
    }
}

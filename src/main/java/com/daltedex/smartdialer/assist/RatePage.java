/*
 * Shows a screen for rating and sharing the app. onCreate loads the list of app-store package
 * names once per process into a static array, builds the views, creates a ShareUtil and records an
 * entry event. One click listener serves every button by switching on the view id: back finishes;
 * each share icon records a stat, sets a title (and, for three of the four, content) on the shared
 * ShareUtil and shares to one channel; and the rate button opens the first installed store at this
 * app's details page. The share area is hidden for users who are not logged in.
 */
package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.utils.PackageUtil;

import java.util.HashMap;

public class RatePage extends TSkinActivity {

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            switch (vId) {
                case R.id.funcbar_back:
                    finish();
                    break;

                // Each share case reuses the one mShareUtil, so any field a case does not set
                // keeps its previous value.
                case com.network.matrix_dataplan.R.id.share_icon_wechat:
                    StatRecorder.recordRateData("rate_share_wechat");
                    mShareUtil.setTitle(getString(com.network.matrix_dataplan.R.string.rate_share_title_wechat));
                    mShareUtil.setContent(getString(com.network.matrix_dataplan.R.string.rate_share_content_wechat));
                    mShareUtil.doShare("wechat", null, false);
                    break;

                case com.network.matrix_dataplan.R.id.share_icon_timeline:
                    StatRecorder.recordRateData("rate_share_timeline");
                    mShareUtil.setTitle(getString(com.network.matrix_dataplan.R.string.rate_share_title_timeline));
                    // No content is set here, so the share carries the constructor default or the
                    // content set by an earlier share click.
                    mShareUtil.doShare("timeline", null, false);
                    break;

                case com.network.matrix_dataplan.R.id.share_icon_qq:
                    StatRecorder.recordRateData("rate_share_qq");
                    mShareUtil.setTitle(getString(com.network.matrix_dataplan.R.string.rate_share_title_qq));
                    mShareUtil.setContent(getString(com.network.matrix_dataplan.R.string.rate_share_content_qq));
                    mShareUtil.doShare("qq", null, false);
                    break;

                case com.network.matrix_dataplan.R.id.share_icon_qzone:
                    StatRecorder.recordRateData("rate_share_qzone");
                    // Uses the same title and content strings as the qq case.
                    mShareUtil.setTitle(getString(com.network.matrix_dataplan.R.string.rate_share_title_qq));
                    mShareUtil.setContent(getString(com.network.matrix_dataplan.R.string.rate_share_content_qq));
                    mShareUtil.doShare("qzone", null, false);
                    break;

                case com.network.matrix_dataplan.R.id.rate:
                    StatRecorder.recordRateData("rate_app_click");
                    startMarketForRate();
                    break;
            }
        }
    };

    /**
     * Static, so it survives across instances; it starts empty and is filled from a preference on
     * the first onCreate. Array order decides which store is tried.
     */
    private static String[] sMarketPackage = new String[]{};

    private static final String SHARE_FROM = "rate_page";

    private ShareUtil mShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.network.matrix_dataplan.R.layout.activity_rate_page);

        // The default is a pipe-separated list. split takes a regular expression, so the pipe must
        // be escaped; "a|b|c" becomes {"a","b","c"}.
        if (sMarketPackage.length == 0) {
            String marketPackageNames = PrefUtil.getKeyString("rate_app_market_package", "com.tencent.android.qqdownloader" +
                    "|com.baidu.appsearch" +
                    "|com.qihoo.appstore" +
                    "|com.xiaomi.market" +
                    "|com.huawei.appmarket" +
                    "|com.oppo.market" +
                    "|com.meizu.mstore");
            sMarketPackage = marketPackageNames.split("\\|");
        }

        initUI();
        initShareUtil();
        StatRecorder.recordRateData("rate_page_enter");
    }

    private void initShareUtil() {
        // Set after initUI has attached the listeners. Clicks arrive only after onCreate returns,
        // and by then mShareUtil is no longer null.
        mShareUtil = new ShareUtil(this, getString(com.network.matrix_dataplan.R.string.rate_share_content_default), "", "http://rate-share.example/web/external/dec2/index.html", "", SHARE_FROM, "");
    }

    private void initUI() {
        FuncBarSecondaryView funcBarSecondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View backButton = funcBarSecondaryView.findViewById(R.id.funcbar_back);
        backButton.setOnClickListener(mOnClickListener);

        TextView rateTips = (TextView) findViewById(com.network.matrix_dataplan.R.id.rate_page_share_icon_tips);
        rateTips.setTypeface(TouchPalTypeface.ICON3);

        TextView wechat = (TextView) findViewById(com.network.matrix_dataplan.R.id.share_icon_wechat);
        wechat.setTypeface(TouchPalTypeface.ICON2);
        wechat.setOnClickListener(mOnClickListener);

        TextView timeLine = (TextView) findViewById(com.network.matrix_dataplan.R.id.share_icon_timeline);
        timeLine.setTypeface(TouchPalTypeface.ICON2);
        timeLine.setOnClickListener(mOnClickListener);

        TextView qq = (TextView) findViewById(com.network.matrix_dataplan.R.id.share_icon_qq);
        qq.setTypeface(TouchPalTypeface.ICON1);
        qq.setOnClickListener(mOnClickListener);

        TextView rateIcon = (TextView) findViewById(com.network.matrix_dataplan.R.id.rate_icon);
        rateIcon.setTypeface(TouchPalTypeface.ICON2);

        TextView qzone = (TextView) findViewById(com.network.matrix_dataplan.R.id.share_icon_qzone);
        qzone.setTypeface(TouchPalTypeface.ICON1);
        qzone.setOnClickListener(mOnClickListener);

        Button rate = (Button) findViewById(com.network.matrix_dataplan.R.id.rate);
        rate.setOnClickListener(mOnClickListener);

        LinearLayout shareArea = (LinearLayout) findViewById(com.network.matrix_dataplan.R.id.share_area);
        // Logged-out users see only the rate button, not the share icons.
        if (AccountUtil.isLogged() == false) {
            shareArea.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first installed package in array order; for example, with {a, b} and only b
     * installed, it returns b. It returns an empty string when none is installed, which
     * startMarketForRate checks with isEmpty.
     */
    private String getInstalledMarketPackageName() {
        for (String packageName : sMarketPackage) {
            if (PackageUtil.isPackageInstalled(packageName)) {
                return packageName;
            }
        }

        return "";
    }

    private void startMarketForRate() {
        String marketPackageName = getInstalledMarketPackageName();
        if (!TextUtils.isEmpty(marketPackageName)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The details URI names this app by a fixed id, and setPackage limits the intent to
            // the chosen store.
            intent.setData(Uri.parse("market://details?id=com.daltedex.smartdialer"));
            intent.setPackage(marketPackageName);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PackageManager packageManager = ModelManager.getContext().getPackageManager();
                HashMap<String, Object> params = new HashMap<>();
                params.put("package_name", marketPackageName);
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(marketPackageName, PackageManager.GET_ACTIVITIES);
                    params.put("package_info", packageInfo.versionName);
                } catch (PackageManager.NameNotFoundException e2) {
                    params.put("package_info", "NameNotFoundException");
                    e2.printStackTrace();
                }

                params.put("dual_sim_model", Build.MODEL);
                params.put("dual_sim_manufacture", Build.MANUFACTURER);
                params.put("dual_sim_host", Build.HOST);
                StatRecorder.record("path_package", params);
                TLog.printStackTrace(e);
                ToastUtil.showMessage(this, com.network.matrix_dataplan.R.string.rate_share_start_market_failed);
            }
        } else {
            // Reached when no listed store is installed.
            ToastUtil.showMessage(this, com.network.matrix_dataplan.R.string.rate_share_no_market_install_tips, Toast.LENGTH_LONG);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another app, so the flag is reset each time
        // the page becomes visible.
        PrefUtil.setKey("rate_send_sms_clicked", false);
    }
}

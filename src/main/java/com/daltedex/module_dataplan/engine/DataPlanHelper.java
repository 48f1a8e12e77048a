/*
 * Entry point for the data plan module. It is a process-wide singleton made by init that reports
 * today's and this month's mobile and WiFi byte counts, plus a per-app list of today's mobile
 * bytes. Every query first checks PermissionManager.permissionEnable and returns 0 or an empty
 * list without it. Most queries then create the stats and telephony managers on first use. Figures
 * come from DPNetworkStatsManager, whose per-uid cache is filled by the first app query for
 * today's start and reused for the other apps. Usage events from UsageRecorder pass through
 * usageRecord to the callback given at init.
 */
package com.daltedex.module_dataplan.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.module_dataplan.model.AppInfo;
import com.daltedex.module_dataplan.util.AppUtil;
import com.daltedex.module_dataplan.util.PrefUtil;
import com.daltedex.module_dataplan.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataPlanHelper {
    private static final String TAG = "DataPlanHelper";
    /**
     * Stays null until init runs, and getInstance returns this field as is.
     */
    private static DataPlanHelper sInstance;    // 单例实例

    /**
     * Null until permission is granted and initManager runs. It is package-private, so other
     * classes in this package can reach it.
     */
    DPNetworkStatsManager mNetworkStatsManager;
    private TelephonyManager mTelephonyManager;
    private Context mCtx;
    private IDPCallback mDPCallback;

    /**
     * 初始化双清基础类
     *
     * @param ctx
     */
    private DataPlanHelper(Context ctx, IDPCallback dpCallback) {
        // PrefUtil is set up with the application context that init passes in.
        mCtx = ctx;
        PrefUtil.initialize(mCtx);

        // Without permission the managers are not created here. The query methods create them
        // later once permission exists.
        if (PermissionManager.permissionEnable(ctx)) {
            initManager();
        }

        mDPCallback = dpCallback;
    }

    /**
     * Does nothing when no callback was given to init.
     */
    public void usageRecord(Map detail) {
        if (mDPCallback != null) {
            mDPCallback.record(detail);
        }
    }

    private void initManager() {
        mNetworkStatsManager = new DPNetworkStatsManager(mCtx);
        mTelephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static DataPlanHelper getInstance() {
        return sInstance;
    }

    /**
     * 初始化双清模块
     *
     * @param ctx
     */
    public static void init(Context ctx, IDPCallback dpCallback) {
        // Only the first call creates the instance. Later calls, and any callback they pass, are
        // ignored.
        if (sInstance == null) {
            sInstance = new DataPlanHelper(ctx.getApplicationContext(), dpCallback);
        }
    }

    /**
     * Mobile bytes from the start of today until now, or 0 without permission or on any exception.
     */
    public long getTodayMobileUsed() {
        // 无流量权限或系统版本过低，返回0
        if (!PermissionManager.permissionEnable(mCtx)) {
            return 0;
        }

        // Creates the managers if permission was granted after construction.
        if (mNetworkStatsManager == null) {
            initManager();
        }

        long used = 0;
        try {
            long start = TimeUtil.getTodayStart();
            // The subscriber id is read on each call and passed to the stats query, which uses it
            // in its cache key.
            String subscriberId = mTelephonyManager.getSubscriberId();
            used = mNetworkStatsManager.queryBytesUsed(ConnectivityManager.TYPE_MOBILE, subscriberId, start, System.currentTimeMillis());
        } catch (Exception e) {
        }

        return used;
    }

    public long getTodayWifiUsed() {
        // 无流量权限或系统版本过低，返回0
        if (!PermissionManager.permissionEnable(mCtx)) {
            return 0;
        }

        if (mNetworkStatsManager == null) {
            initManager();
        }

        long used = 0;
        try {
            long start = TimeUtil.getTodayStart();
            String subscriberId = mTelephonyManager.getSubscriberId();
            used = mNetworkStatsManager.queryBytesUsed(ConnectivityManager.TYPE_WIFI, subscriberId, start, System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(TAG, "refresh cache error : " + e.getMessage());
        }

        return used;
    }

    /**
     * 根据查询数据缓存数据
     *
     * @return 申请了网络权限的应用列表及其今日移动流量
     */
    public List<AppInfo> getAppListOfTodayMobileUsed() {
        // Each entry is an installed, non-system app that requests INTERNET, with today's mobile
        // bytes.
        List<AppInfo> apps = new ArrayList<>();

        // 无流量权限或系统版本过低，返回空列表
        if (!PermissionManager.permissionEnable(mCtx)) {
            return apps;
        }

        // Here the managers are created but an empty list is returned, so only a later call builds
        // the list.
        if (mNetworkStatsManager == null) {
            initManager();
            return apps;
        }

        try {
            long start = TimeUtil.getTodayStart();
            String subscriberId = mTelephonyManager.getSubscriberId();

            PackageManager pm = mCtx.getPackageManager();
            // Each package is looked up again with GET_PERMISSIONS because the first listing was
            // made with flags 0.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            AppInfo app;
            String[] permissions;
            PackageInfo packageInfo;

            for (PackageInfo pi : installedPackages) {
                try {
                    packageInfo = pm.getPackageInfo(pi.packageName, PackageManager.GET_PERMISSIONS);
                    permissions = packageInfo.requestedPermissions;
                    if (permissions == null) {
                        continue;
                    }
                    // 跳过系统UID
                    if (pi.applicationInfo.uid == Process.SYSTEM_UID) {
                        continue;
                    }

                    // The break after a match adds each package at most once.
                    for (String permission : permissions) {
                        if (permission.equals(Manifest.permission.INTERNET)) {
                            app = new AppInfo();
                            app.pkgName = pi.packageName;
                            app.appName = pi.applicationInfo.loadLabel(pm).toString();
                            app.appIcon = pi.applicationInfo.loadIcon(pm);
                            app.uid = pi.applicationInfo.uid;
                            // The first call for today fills the stats cache, and later apps read
                            // from it instead of querying again.
                            app.mobileTotal = mNetworkStatsManager.queryBytesUsedByUid(AppUtil.getUidByPackageName(mCtx, pi.packageName),
                                    ConnectivityManager.TYPE_MOBILE, subscriberId, start);
                            apps.add(app);
                            break;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // 排序
            if (apps.size() > 0) {
                // The order comes from AppInfo's own comparison.
                Collections.sort(apps);
            }

        } catch (Exception e) {
            Log.e(TAG, "refresh cache error : " + e.getMessage());
        }

        return apps;
    }


    /**
     * 获取当月移动流量
     *
     * @return
     */
    public long getCurMonthMobileUsed() {
        // 无流量权限或系统版本过低，返回0
        if (!PermissionManager.permissionEnable(mCtx)) {
            return 0;
        }

        if (mNetworkStatsManager == null) {
            initManager();
        }

        long used = 0;
        try {
            // Month figures start from TimeUtil's current-month start, so the stats cache holds a
            // separate entry for that start.
            long curmonthStart = TimeUtil.getCurmonthStart();
            String subscriberId = mTelephonyManager.getSubscriberId();
            used += mNetworkStatsManager.queryBytesUsed(ConnectivityManager.TYPE_MOBILE, subscriberId, curmonthStart, System.currentTimeMillis());
        } catch (Exception e) {
        }

        return used;
    }

    public long getCurMonthWifiUsed() {
        // 无流量权限或系统版本过低，返回0
        if (!PermissionManager.permissionEnable(mCtx)) {
            return 0;
        }

        if (mNetworkStatsManager == null) {
            initManager();
        }

        long used = 0;
        try {
            long curmonthStart = TimeUtil.getCurmonthStart();
            String subscriberId = mTelephonyManager.getSubscriberId();
            mNetworkStatsManager.queryBytesUsed(ConnectivityManager.TYPE_WIFI, subscriberId, curmonthStart, System.currentTimeMillis());
            used = mNetworkStatsManager.queryBytesUsed(ConnectivityManager.TYPE_WIFI, "", curmonthStart, System.currentTimeMillis());
        } catch (Exception e) {
        }

        return used;
    }
}

/*
 * Maps a package name to its app's uid through PackageManager. The method returns -1 when the
 * package is not found.
 */
package com.daltedex.module_dataplan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用工具类
 */

public class AppUtil {

    /**
     * 通过包名获取用户标示，找不到时返回-1
     */
    public static int getUidByPackageName(Context ctx, String packageName) {

        // -1 remains the result when NameNotFoundException is caught; only that exception is
        // handled here.
        int uid = -1;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA).applicationInfo;
            uid = appInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }
}

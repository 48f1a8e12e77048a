/*
 * Reports whether the home screen holds a shortcut titled SHORT_CUT_NAME by querying the current
 * launcher's settings content provider. hasShortCutIcon gets the provider authority from
 * getAuthority, which asks getLauncherPackageName for the home app's package. That package name is
 * kept in the static sPackageName and shared by every later call in the process.
 */
package com.daltedex.smartdialer.v6.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

class ShortCutJudgeImpl {
    final static String TAG = "ShortCutUtils";

    final static String SHORT_CUT_NAME = "流量守卫";

    private final static String LAUNCHER_STR = ".launcher";
    private static String sPackageName;

    /**
     * The resolved home package is cached for the process. After a lookup exception, "" is cached
     * and the lookup is never retried. When nothing or only the system's chooser resolves, "" is
     * returned without caching, so the next call tries again.
     */
    private static String getLauncherPackageName(Context context) {
        if (sPackageName != null) {
            return sPackageName;
        }

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            // With no default launcher chosen, the system's chooser ("android") answers: no launcher, try again later.
            if (resolveInfo != null && resolveInfo.activityInfo != null && !"android".equals(resolveInfo.activityInfo.packageName)) {
                sPackageName =  resolveInfo.activityInfo.packageName;
            } else {
                return "";
            }
        } catch (Exception e) {
            sPackageName = "";
        }
        return sPackageName;
    }

    /**
     * Turns the home package into a provider authority. An empty name falls back to
     * com.android.launcher3, which gives com.android.launcher3.settings. The single package
     * compared below gets LAUNCHER_STR inserted before the suffix, so it becomes that package plus
     * ".launcher.settings".
     */
    private static String getAuthority(Context context) {
        String authority = getLauncherPackageName(context);
        if (TextUtils.isEmpty(authority)) {
            authority = "com.android.launcher3";
        }
        if (authority.equals("com.miui.home")){
            authority += LAUNCHER_STR;
        }
        authority += ".settings";

        return authority;
    }

    public static boolean hasShortCutIcon(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        final String authority = getAuthority(context);

        final Uri uri;
        // Launchers whose authority starts with this prefix are queried through the
        // singledesktopitems path. All other launchers are queried through favorites with
        // notify=true.
        if (authority.startsWith("com.oppo.launcher")) {
            uri = Uri.parse("content://" + authority + "/singledesktopitems");
        } else {
            uri = Uri.parse("content://" + authority + "/favorites?notify=true");
        }
        Log.i(TAG, String.format("query content uri: %s", uri.toString()));

        try {
            // Asks for rows whose title equals SHORT_CUT_NAME. A SecurityException or any
            // exception other than SQLiteException leaves cursor null, so the method answers
            // false.
            cursor = resolver.query(uri, new String[] { "title", "iconResource" }, "title=?",
                    new String[] { SHORT_CUT_NAME }, null);
        } catch (SecurityException e) {
            Log.i(TAG, "query crash: " + e.getMessage());
            e.printStackTrace();
        } catch (SQLiteException e) {
            Log.i(TAG, "query crash: " + e.getMessage());
            e.printStackTrace();

            // 只查询 title 字段重试
            try {
                // This second attempt drops iconResource from the projection. Any failure here is
                // swallowed and cursor stays null, which gives false.
                cursor = resolver.query(uri, new String[] { "title" }, "title=?",
                        new String[] { SHORT_CUT_NAME }, null);
            } catch (Exception ex) {

            }
        } catch (Exception e) {
            Log.i(TAG, "query crash: " + e.getMessage());
            e.printStackTrace();
        }

        if (cursor == null) {
            Log.i(TAG, "cursor is null");
        }

        // Returns true only when at least one matching row exists. The cursor is closed on both
        // paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
}

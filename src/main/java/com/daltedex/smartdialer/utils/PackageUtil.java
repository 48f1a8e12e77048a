/*
 * Reads the class of the activity at the top of the app's own task, and tells whether a package is
 * installed.
 */
package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.daltedex.andes.TPApplication;

import java.util.List;

public class PackageUtil {

    /** The class name of the activity on top of the app's task, "" when there is none. */
    public static String getTopActivity(Context context) {
        List<ActivityManager.AppTask> tasks =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
        // Only the first of the app's tasks is read. An empty list and a task with no top activity
        // both give "".
        if (tasks.isEmpty() || tasks.get(0).getTaskInfo().topActivity == null) {
            return "";
        }
        return tasks.get(0).getTaskInfo().topActivity.getClassName();
    }

    public static boolean isPackageInstalled(String packageName) {
        // The lookup throwing NameNotFoundException is what marks the package as absent.
        try {
            TPApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

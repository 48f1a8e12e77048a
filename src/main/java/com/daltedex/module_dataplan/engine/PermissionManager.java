/*
 * Checks and requests the two grants that the data plan queries need: the READ_PHONE_STATE runtime
 * permission and the usage-stats app op. permissionEnable returns true only when both are granted,
 * on Android M or later. requestPermissions asks for whichever grant is missing, and may both show
 * the runtime prompt and open the usage access settings in one call.
 */
package com.daltedex.module_dataplan.engine;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {


    public static boolean permissionEnable(Context ctx) {
        // Below Android M the module treats its data as unavailable and returns false without
        // checking anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        boolean ret = false;

        int permission = ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Usage stats access is an app op rather than a runtime permission, so it is read through
        // AppOpsManager for this app's uid and package.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName());

        if (permission == PackageManager.PERMISSION_GRANTED && mode == AppOpsManager.MODE_ALLOWED) {
            ret = true;
        }

        return ret;
    }


    public static void requestPermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The request code 101 comes back to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }

        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
        // Usage access cannot be granted through a runtime dialog, so the user is sent to the
        // system usage access settings screen.
        if (mode != AppOpsManager.MODE_ALLOWED) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            activity.startActivity(intent);
        }
    }
}

package com.daltedex.smartdialer.utils;

import android.content.pm.PackageManager;

import com.daltedex.andes.TPApplication;

public class PackageUtil {

    public static boolean isPackageInstalled(String packageName) {
        try {
            TPApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

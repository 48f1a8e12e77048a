package com.daltedex.smartdialer.utils;

import android.util.DisplayMetrics;

import com.daltedex.andes.TPApplication;

public class ScreenSizeUtil {

    public static DisplayMetrics getScreenSize() {
        return TPApplication.getAppContext().getResources().getDisplayMetrics();
    }
}

package com.daltedex.andes.utils;

import com.daltedex.andes.TPApplication;

public class ResUtils {

    public static String getString(int resId, Object... args) {
        return TPApplication.getAppContext().getString(resId, args);
    }
}

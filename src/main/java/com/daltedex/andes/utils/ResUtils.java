package com.daltedex.andes.utils;

import com.daltedex.andes.TPApplication;

public class ResUtils {

    /** The string; formatted with args when there are any, else as it is. */
    public static String getString(int resId, Object... args) {
        // Without args the string is returned raw, so a literal % is not read as a format.
        if (args.length == 0) {
            return TPApplication.getAppContext().getString(resId);
        }
        return TPApplication.getAppContext().getString(resId, args);
    }
}

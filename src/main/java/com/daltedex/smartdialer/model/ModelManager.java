package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.andes.TPApplication;

public class ModelManager {

    public static Context getContext() {
        return TPApplication.getAppContext();
    }
}

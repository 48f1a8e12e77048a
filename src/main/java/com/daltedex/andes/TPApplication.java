package com.daltedex.andes;

import android.app.Application;
import android.content.Context;

import com.daltedex.module_dataplan.engine.DataPlanHelper;
import com.daltedex.module_dataplan.engine.IDPCallback;
import com.daltedex.smartdialer.usage.StatRecorder;

import java.util.Map;

public class TPApplication extends Application {
    public static final String PATH_DATA_PLAN = "path_data_plan";

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        DataPlanHelper.init(this, new IDPCallback() {
            @Override
            public void record(Map detail) {
                StatRecorder.record(PATH_DATA_PLAN, detail);
            }
        });
    }
}

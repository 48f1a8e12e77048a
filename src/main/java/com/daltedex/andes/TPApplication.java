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

    /** The app's version code, 0 when it can't be read. */
    public static int getCurVersionCode() {
        try {
            return sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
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

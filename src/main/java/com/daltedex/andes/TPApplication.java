/*
 * Sets up the app once at process start and keeps its context where static code everywhere can
 * reach it. onCreate stores the application context first, so getAppContext returns null, and
 * getCurVersionCode returns 0, until it has run. It then forwards activity start and stop to
 * ModelManager. It also initializes AndroidOHandler, hooks the public-number message listener into
 * DBHandler, and starts DataPlanHelper, whose records go to StatRecorder.
 */
package com.daltedex.andes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.module_dataplan.engine.DataPlanHelper;
import com.daltedex.module_dataplan.engine.IDPCallback;
import com.daltedex.smartdialer.AndroidOHandler;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoServiceManager;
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
            // Any failure is caught and gives 0, including the NullPointerException thrown when
            // sAppContext is still unset.
            return sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because static helpers such as PrefUtil and ResUtils read it
        // through getAppContext, and anything started below may call them.
        sAppContext = getApplicationContext();
        // Only start and stop are forwarded; the other callbacks are left empty on purpose.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                ModelManager.getInst().onActivityStarted();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ModelManager.getInst().onActivityStopped();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        AndroidOHandler.getInst().init(this);
        DBHandler.getInstance().setPublicNumberMessageListener(FuWuHaoServiceManager.getInst());
        DataPlanHelper.init(this, new IDPCallback() {
            @Override
            public void record(Map detail) {
                // Each detail map DataPlanHelper reports is recorded under the path_data_plan key.
                StatRecorder.record(PATH_DATA_PLAN, detail);
            }
        });
    }
}

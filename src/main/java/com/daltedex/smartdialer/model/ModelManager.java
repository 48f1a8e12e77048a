package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.andes.TPApplication;

/**
 * The app's state: its context, and whether one of its screens is in front.
 */
public class ModelManager {
    private static final ModelManager sInst = new ModelManager();
    /**
     * Started minus stopped screens; each onActivityStarted needs a matching onActivityStopped.
     */
    private int mStartedActivities;

    public static ModelManager getInst() {
        return sInst;
    }

    /** Counts the app's started screens. */
    public void onActivityStarted() {
        // Not synchronized; call it from the main thread, where activity callbacks run.
        mStartedActivities++;
    }

    public void onActivityStopped() {
        mStartedActivities--;
    }

    public boolean isCurrentForeground() {
        // Two screens overlapping during a switch still count as foreground.
        return mStartedActivities > 0;
    }

    public static Context getContext() {
        return TPApplication.getAppContext();
    }
}

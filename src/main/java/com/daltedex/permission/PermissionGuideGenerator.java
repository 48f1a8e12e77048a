package com.daltedex.permission;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Picks how to guide the user to the permissions the caller-show feature needs on this device.
 */
public class PermissionGuideGenerator {

    /**
     * Each call builds a new strategy bound to this activity, whose package manager answers the
     * support check.
     */
    public static GuideStrategy generateGuideStratagy(Activity activity) {
        return new GuideStrategy(activity);
    }

    /** The guide of this device: through the system's accessibility settings. */
    public static class GuideStrategy {
        private final Activity mActivity;

        GuideStrategy(Activity activity) {
            mActivity = activity;
        }

        /** True when this device has the settings screen the guide leads to. */
        public boolean supportGuideExport() {
            // Null from resolveActivity means no installed activity handles the intent.
            return new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                    .resolveActivity(mActivity.getPackageManager()) != null;
        }
    }
}

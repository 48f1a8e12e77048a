package com.daltedex.permission.accessibilitypermission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Leads the user to the system's accessibility settings to grant the caller-show feature its
 * permission.
 */
public class AccessibilityPermissionProcessHaiLaiDianActivity extends Activity {

    public static void start(Activity activity, boolean fromSettings) {
        activity.startActivity(new Intent(activity, AccessibilityPermissionProcessHaiLaiDianActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        // Finishing at once leaves no screen of its own in the back stack, so leaving the settings
        // returns to the caller.
        finish();
    }
}

/*
 * Unwraps the intent a notification's broadcast carries and starts it as an activity.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tapped notification's broadcast: starts the intent it carries ("realIntent").
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without this extra, the broadcast does nothing.
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent != null) {
            // A receiver's context is not an activity, so a new task is needed.
            context.startActivity(realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

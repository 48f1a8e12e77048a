package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.TService;

/**
 * Starts the app's service when asked to, or when the phone starts.
 */
public class TServiceAutoStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action but shutdown starts the service, including a broadcast with no action.
        if (!Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            context.startService(new Intent(context, TService.class));
        }
    }
}

package com.daltedex.smartdialer.inappmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * Hears the in-app message service's callbacks and the taps and dismissals of its status-bar
 * messages, and logs them as usage events with the message's id.
 */
public class ActionCallbackReceiver extends BroadcastReceiver {
    public static final String ACTION_PRESENTATION_STATUSBAR_ACTION = "com.daltedex.presentation.action.STATUSBAR";
    public static final String ACTION_PRESENTATION_STATUSBAR_DELETE = "com.daltedex.presentation.delete.STATUSBAR";
    /**
     * Extra key of the message's id, set by whoever sends these broadcasts.
     */
    public static final String TOAST_ID = "toast_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String toastId = intent.getStringExtra(TOAST_ID);
        // The action is the event; a missing id is logged as an empty string, so every event has a
        // value.
        StatRecorder.record("path_presentation", intent.getAction(), toastId == null ? "" : toastId);
    }
}

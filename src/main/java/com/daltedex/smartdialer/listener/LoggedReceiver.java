package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;

/**
 * A receiver of broadcasts that the app only logs: what it received, by the receiver's name.
 */
public class LoggedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getClass gives the subclass, so each trigger logs under its own name.
        TLog.i(getClass(), "received %s", intent.getAction());
    }
}

package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.tools.CallVibrator;
import com.daltedex.smartdialer.tools.SimpleCallStateListener;

/**
 * Receives the phone's call states (AndroidOHandler registers it), logs them and passes them to the
 * call-state listeners.
 */
public class CallStateReceiver extends LoggedReceiver {
    /**
     * A fixed list; a new call-state listener must be added here to be called.
     */
    private static final SimpleCallStateListener[] LISTENERS = {new CallVibrator()};

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs first, then each listener in array order gets the same intent.
        super.onReceive(context, intent);
        for (SimpleCallStateListener listener : LISTENERS) {
            listener.onReceive(context, intent);
        }
    }
}

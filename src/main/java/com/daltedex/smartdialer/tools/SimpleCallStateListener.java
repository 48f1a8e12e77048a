package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.model.ModelManager;

/**
 * Turns the phone's call broadcasts into the steps of a call: an outgoing call, then connected and
 * hung up; or an incoming call, answered and hung up. Subclasses act on the steps they care for.
 */
public abstract class SimpleCallStateListener {
    /**
     * State of the call in progress, cleared on every idle broadcast.
     */
    private boolean mOutgoing;
    private boolean mRinging;
    private boolean mConnected;
    private String mNumber;

    /** Passes the phone's broadcast (a new outgoing call, or a phone state) on as a step. */
    public void onReceive(Context context, Intent intent) {
        ModelManager model = ModelManager.getInst();
        // The outgoing broadcast comes before the phone goes off-hook, so mOutgoing is already set
        // when OFFHOOK arrives.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            mOutgoing = true;
            mNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            onOutgoingCall(model, mNumber);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            mRinging = true;
            mNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            onIncomingCall(context, model, mNumber);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && !mConnected) {
            mConnected = true;
            // Outgoing is checked first when both flags are set.
            if (mOutgoing) {
                onOutgoingCallConnected(model, mNumber);
            } else if (mRinging) {
                onIncomingCallConnected(model, mNumber);
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // The hang-up step comes even without a connected step, so a ringing call that was
            // never answered still reaches onHangupIncomingCall.
            if (mOutgoing) {
                // The in-call screen is not known here, so it is passed as null.
                onHangupOutgoingCall(model, null, mNumber);
            } else if (mRinging) {
                onHangupIncomingCall(model, mNumber);
            }
            // Cleared after the hang-up step so the next call starts fresh.
            mOutgoing = false;
            mRinging = false;
            mConnected = false;
        }
    }

    public abstract void onIncomingCall(Context context, ModelManager modelManager, String number);

    public abstract void onIncomingCallConnected(ModelManager modelManager, String number);

    public abstract void onHangupIncomingCall(ModelManager modelManager, String number);

    public abstract void onOutgoingCall(ModelManager modelManager, String number);

    public abstract void onOutgoingCallConnected(ModelManager modelManager, String number);

    /** inCallUI: the in-call screen's package, when known. */
    public abstract void onHangupOutgoingCall(ModelManager modelManager, String inCallUI, String number);
}

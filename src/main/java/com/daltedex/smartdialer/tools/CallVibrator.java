/*
 * Gives a short vibration through FeedbackUtil when a call is hung up or connected, in either
 * direction. Each case is gated by its own preference, which falls back to a resource default. The
 * start of an incoming or outgoing call does nothing.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.utils.FeedbackUtil;
import com.network.matrix_dataplan.R;

public class CallVibrator extends SimpleCallStateListener {

    /**
     * The same length is passed to every vibration here, so all four events feel alike.
     */
    private final int VIBRATE_LEN = 50;

    @Override
    public void onHangupIncomingCall(ModelManager modelManager, String number) {
        // The "hangup_vibrate" key governs both hang-up callbacks, and "connected_vibrate" governs
        // both connect callbacks.
        if(PrefUtil.getKeyBooleanRes("hangup_vibrate", R.bool.pref_hangup_virbrate_default))
            FeedbackUtil.playVibration(VIBRATE_LEN);
    }

    @Override
    public void onHangupOutgoingCall(ModelManager modelManager, String inCallUI, String number) {
        if(PrefUtil.getKeyBooleanRes("hangup_vibrate", R.bool.pref_hangup_virbrate_default))
            FeedbackUtil.playVibration(VIBRATE_LEN);
    }

    @Override
    public void onOutgoingCallConnected(ModelManager modelManager, String number) {
        if(PrefUtil.getKeyBooleanRes("connected_vibrate", R.bool.pref_connected_virbrate_default))
            FeedbackUtil.playVibration(VIBRATE_LEN);
    }

    @Override
    public void onIncomingCall(Context context, ModelManager modelManager, String number) {

    }

    @Override
    public void onOutgoingCall(ModelManager modelManager, String number) {

    }

    @Override
    public void onIncomingCallConnected(ModelManager modelManager, String number) {
        if(PrefUtil.getKeyBooleanRes("connected_vibrate", R.bool.pref_connected_virbrate_default))
            FeedbackUtil.playVibration(VIBRATE_LEN);
    }
}

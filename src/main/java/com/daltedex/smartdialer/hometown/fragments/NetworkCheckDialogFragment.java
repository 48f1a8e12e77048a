/*
 * Shows an OK/Cancel dialog before a video plays over mobile data and reports the choice to the
 * callback given to newInstance.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.daltedex.smartdialer.hometown.interfaces.INetworkCheckCallback;
import com.daltedex.smartdialer.pref.MemoryVariable;
import com.network.matrix_dataplan.R;

/**
 * Asks whether to play a video over mobile data; a yes holds while the app runs.
 */
public class NetworkCheckDialogFragment extends DialogFragment {
    /**
     * Kept in a field, not in the arguments; newInstance is the only place it is set.
     */
    private INetworkCheckCallback mCallback;

    public static NetworkCheckDialogFragment newInstance(INetworkCheckCallback callback) {
        NetworkCheckDialogFragment fragment = new NetworkCheckDialogFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dismissing the dialog with back or an outside touch runs neither button listener, so the
        // callback is not called.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.hometown_mobile_data_play_hint)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The global flag is set before the callback runs, so the callback already
                        // sees playback allowed.
                        MemoryVariable.IS_ALLOW_USE_MOBILE_FLOW_PLAY_VIDEO = true;
                        mCallback.onNetworkCheckResult(true);
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only reports false; it leaves a yes given earlier in place.
                        mCallback.onNetworkCheckResult(false);
                    }
                })
                .create();
    }
}

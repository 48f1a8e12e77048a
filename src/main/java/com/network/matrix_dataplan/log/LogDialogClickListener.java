/*
 * Click listener that opens a DialogFragment listing the app version, the distribution channel,
 * the host user id and the current web service domain. The values are read fresh each time the
 * dialog is built.
 */
package com.network.matrix_dataplan.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.voip.ServicePrefManager;

/**
 * The hidden function: a tap shows the app's diagnostics (version, channel, user, server).
 */
public class LogDialogClickListener implements View.OnClickListener {
    private final FragmentManager mFragmentManager;

    public LogDialogClickListener(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View v) {
        // Each tap shows a new dialog under the tag "log". A dialog that is already showing is not
        // reused.
        new LogDialog().show(mFragmentManager, "log");
    }

    /**
     * Public, static and nested, so the fragment manager can recreate it after a configuration
     * change. It holds no fields, so recreation loses nothing.
     */
    public static class LogDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Built in onCreateDialog, so the values are read again whenever the fragment is
            // recreated.
            String log = "version " + TPApplication.getCurVersionCode()
                    + "\nchannel " + ChannelCodeUtils.getChannelCode(getActivity())
                    + "\nuser " + ContactManager.getInst().getHostUserId()
                    + "\nserver " + ServicePrefManager.getInst().getWebDomain();
            return new AlertDialog.Builder(getActivity()).setTitle("log").setMessage(log).create();
        }
    }
}

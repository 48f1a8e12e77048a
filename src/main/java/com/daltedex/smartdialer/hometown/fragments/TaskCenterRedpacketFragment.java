/*
 * Shows a claimed reward's coin count in a one-button alert dialog. A factory builds the fragment
 * through init, which puts the reward in the arguments bundle and the dismiss callback in a field.
 * onCreateDialog reads the reward back and takes its title from getTitle, which subclasses
 * override. onDismiss passes the close on to the callback.
 */
package com.daltedex.smartdialer.hometown.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownReceiveRewardBean;
import com.network.matrix_dataplan.R;

/**
 * The red packet of a claimed task reward: the coins it gave.
 */
public class TaskCenterRedpacketFragment extends DialogFragment {
    private DialogInterface.OnDismissListener mOnDismiss;

    /** from: who claimed it. */
    public static TaskCenterRedpacketFragment newInstance(HometownReceiveRewardBean reward, DialogInterface.OnDismissListener onDismiss, String from) {
        return init(new TaskCenterRedpacketFragment(), reward, onDismiss);
    }

    /**
     * Generic so that subclass factories get their own type back. The cast is needed because the
     * private field cannot be reached through the type variable T.
     */
    static <T extends TaskCenterRedpacketFragment> T init(T fragment, HometownReceiveRewardBean reward, DialogInterface.OnDismissListener onDismiss) {
        Bundle args = new Bundle();
        args.putSerializable("reward", reward);
        fragment.setArguments(args);
        ((TaskCenterRedpacketFragment) fragment).mOnDismiss = onDismiss;
        return fragment;
    }

    int getTitle() {
        return R.string.task_center_redpacket_title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment not built through init has no arguments, so this line needs init to have run
        // first.
        HometownReceiveRewardBean reward = (HometownReceiveRewardBean) getArguments().getSerializable("reward");
        return new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setMessage(getString(R.string.task_center_redpacket_coins, reward.coins))
                .setPositiveButton(R.string.dlg_ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is optional; a null one is skipped after the base class has handled the
        // dismiss.
        if (mOnDismiss != null) {
            mOnDismiss.onDismiss(dialog);
        }
    }
}

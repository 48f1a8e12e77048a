package com.daltedex.smartdialer.v6.fortunewheel.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.network.matrix_dataplan.R;

/**
 * The wheel's dialogs.
 */
public class DialogFragmentUtil {
    public static final String REWARD_DIALOG_TAG = "fortune_wheel_reward";

    /**
     * Shows the reward won: from a spin, or (spin false) from a treasure box. kind: 1 for a spin's
     * coins, 2 for a box; tag names the box.
     */
    public static void showRewardResultDialog(FragmentActivity activity, boolean spin, String reward, int kind, String tag) {
        RewardDialog dialog = new RewardDialog();
        Bundle args = new Bundle();
        // The title depends only on spin, and the text shown is reward as given.
        args.putString("title", activity.getString(spin ? R.string.fortune_wheel_spin_reward : R.string.fortune_wheel_box_reward));
        args.putString("reward", reward);
        dialog.setArguments(args);
        // commitAllowingStateLoss lets the dialog show even after the activity saved its state,
        // such as when a spin ends in the background; a dialog added that late is lost if the
        // state is restored.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, REWARD_DIALOG_TAG).commitAllowingStateLoss();
    }

    public static class RewardDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Everything is read from arguments, so the dialog rebuilds after recreation; the
            // button's null listener just dismisses it.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString("title"))
                    .setMessage(getArguments().getString("reward"))
                    .setPositiveButton(R.string.dlg_ok, null)
                    .create();
        }
    }
}

/*
 * Shows a dialog with today's sign-in coins and a strip with one SignItem per entry of the
 * result's rewards. The items share the width equally, and each is marked done, today or still to
 * get. The result is handed in by newInstance and read when the dialog is built; the OK button
 * only dismisses the dialog.
 */
package com.daltedex.smartdialer.v6.signInPackage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.v6.signInPackage.model.AutoSignInResponse;
import com.daltedex.smartdialer.v6.signInPackage.view.SignItem;
import com.network.matrix_dataplan.R;

/**
 * Today's sign-in reward: the coins, and the week's strip of days with today marked.
 */
public class AutoSignInDialogFragment extends DialogFragment {
    private AutoSignInResponse.Result mResult;

    public static AutoSignInDialogFragment newInstance(AutoSignInResponse.Result result) {
        AutoSignInDialogFragment fragment = new AutoSignInDialogFragment();
        fragment.mResult = result;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_auto_sign_in);
        // onCreateDialog must return a dialog, so when there is no result it asks to dismiss and
        // returns the empty one.
        if (mResult == null) {
            dismissAllowingStateLoss();
            return dialog;
        }
        ((TextView) dialog.findViewById(R.id.auto_sign_in_reward)).setText(getString(R.string.auto_sign_in_reward, mResult.reward));
        LinearLayout strip = dialog.findViewById(R.id.auto_sign_in_strip);
        int days = mResult.rewards.size();
        // Sign days count from 1 and wrap around the strip: 7 days with signDays 9 give (9 - 1) %
        // 7 = 1, so day 2 is today and day 1 is done.
        int today = (mResult.signDays - 1) % days;
        for (int i = 0; i < days; i++) {
            SignItem item = new SignItem(getActivity());
            item.setCoinNum(mResult.rewards.get(i));
            item.setStateString(getString(i < today ? R.string.auto_sign_in_done
                    : i == today ? R.string.auto_sign_in_today : R.string.auto_sign_in_day, i + 1));
            // Tells the item whether it sits at either end of the strip, along with its state.
            item.setState(i == 0, i == days - 1,
                    i < today ? SignItem.STATE_DONE : i == today ? SignItem.STATE_TODAY : SignItem.STATE_GET);
            strip.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.findViewById(R.id.auto_sign_in_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }
}

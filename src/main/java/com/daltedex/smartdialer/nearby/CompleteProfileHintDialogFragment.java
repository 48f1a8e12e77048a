/*
 * Dialog fragment asking the user to complete their profile. The kind is kept in the fragment's
 * arguments. The dialog shows one fixed message; OK opens the profile completion screen by class
 * name, and cancel only closes.
 */
package com.daltedex.smartdialer.nearby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.network.matrix_dataplan.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Asks the user to complete the profile before using the nearby screen (kind 1), praising (4),
 * greeting (3) or playing sincere (5); yes opens the profile to complete.
 */
public class CompleteProfileHintDialogFragment extends DialogFragment {

    /**
     * Limits the kind argument to these values for lint checks; source retention keeps the
     * annotation out of the compiled class.
     */
    @IntDef({1, 3, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CompleteProfileHintKindSpec {
    }

    /** personAvatarUrl: the person the user wanted to reach, or null. */
    public static CompleteProfileHintDialogFragment newInstance(@CompleteProfileHintKindSpec int kind, String personAvatarUrl) {
        // Arguments survive the fragment being recreated, unlike constructor fields.
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        CompleteProfileHintDialogFragment fragment = new CompleteProfileHintDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.nearby_complete_profile_hint)
                .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starting by class name needs the activity to exist in the app's package
                        // at runtime.
                        startActivity(new Intent().setClassName(getActivity(), "com.daltedex.smartdialer.profile.CompleteProfileActivity"));
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null)
                .create();
    }
}

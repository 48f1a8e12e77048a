/*
 * Dialog fragment for greeting a nearby person. The person travels in the fragment's arguments.
 * The dialog offers an editable pre-filled message titled with their nickname. Send posts the
 * message to the server on a background thread and the dialog closes.
 */
package com.daltedex.smartdialer.nearby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.network.matrix_dataplan.R;

import rx.functions.Actions;

/**
 * Greets a nearby person: a message to leave them, sent to the server.
 */
public class LeaveMessageDialogFragment extends DialogFragment {

    /**
     * Stored as a Parcelable in the arguments so the dialog can rebuild after recreation.
     */
    public static LeaveMessageDialogFragment newInstance(NearbyPerson person) {
        Bundle args = new Bundle();
        args.putParcelable("person", person);
        LeaveMessageDialogFragment fragment = new LeaveMessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NearbyPerson person = getArguments().getParcelable("person");
        final EditText input = new EditText(getActivity());
        // An id lets the EditText save and restore its text when the dialog is recreated.
        input.setId(R.id.nearby_leave_message_input);
        // Starts with the default greeting, which the user may edit or send as is.
        input.setText(R.string.nearby_item_hi_text);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.nearby_leave_message_title, person.nickName))
                .setView(input)
                .setPositiveButton(R.string.hometown_comment_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Success is ignored and failures go to an empty handler, so an error
                        // neither reaches the user nor is treated as unhandled by RxJava.
                        NetHandler.getInst().leaveNearbyMessage(person.userId, input.getText().toString())
                                .subscribeOn(BackgroundExecutor.network())
                                .subscribe(Actions.empty(), Actions.<Throwable>toAction1(Actions.empty()));
                    }
                })
                .create();
    }
}

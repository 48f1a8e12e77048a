/*
 * Shows a dialog listing report reasons for one nearby person and, when one is tapped, sends that
 * report. The person travels in the arguments bundle, which the fragment keeps across recreation,
 * and the reason is sent as the picked string itself, not its index.
 */
package com.daltedex.smartdialer.nearby;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyPerson;
import com.network.matrix_dataplan.R;

import rx.functions.Actions;

/**
 * Reports a nearby person for a reason picked from the list.
 */
public class ReportNearbyDialogFragment extends DialogFragment {

    public static ReportNearbyDialogFragment newInstance(NearbyPerson person) {
        Bundle args = new Bundle();
        args.putParcelable("person", person);
        ReportNearbyDialogFragment fragment = new ReportNearbyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NearbyPerson person = getArguments().getParcelable("person");
        // The same array backs the list and the lookup in onClick, so which always indexes into
        // it.
        final String[] reasons = getResources().getStringArray(R.array.nearby_report_reasons);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.nearby_report_title)
                .setItems(reasons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request runs on the network scheduler and its result is ignored; the
                        // empty error action keeps a failed report from being thrown as an
                        // unhandled error.
                        NetHandler.getInst().reportNearbyPerson(person.userId, reasons[which])
                                .subscribeOn(BackgroundExecutor.network())
                                .subscribe(Actions.empty(), Actions.<Throwable>toAction1(Actions.empty()));
                    }
                })
                .create();
    }
}

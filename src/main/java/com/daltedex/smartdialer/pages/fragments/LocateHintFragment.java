/*
 * Reuses the error page and its retry handling, changing only its message to the hint to turn the
 * location on; the factory sets no retry listener, so one must come from setRetryListener.
 */
package com.daltedex.smartdialer.pages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.network.matrix_dataplan.R;

/**
 * Shown when the device's location is unknown: turn it on, then retry.
 */
public class LocateHintFragment extends ErrorFragment {

    public static LocateHintFragment newInstance(String from) {
        return new LocateHintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.web_error_message)).setText(R.string.locate_hint_message);
        return view;
    }
}

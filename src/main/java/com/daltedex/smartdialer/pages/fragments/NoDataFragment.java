/*
 * Empty page: a single centred TextView with the no_data string, built in code rather than
 * inflated.
 */
package com.daltedex.smartdialer.pages.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

/**
 * Shown when a page has no content.
 */
public class NoDataFragment extends BaseFragment {

    /** from: the page that is empty. */
    public static NoDataFragment newInstance(String from) {
        return new NoDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // A view built in code has no id, so this one is given an id that findViewById can reach.
        view.setId(R.id.no_data_text);
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.no_data);
        return view;
    }
}

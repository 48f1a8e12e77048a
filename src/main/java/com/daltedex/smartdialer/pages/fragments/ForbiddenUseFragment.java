/*
 * Shows one centred text built from the ForbiddenInfo passed to the factory: the nearby_forbidden
 * format string filled with its reason and then its until value.
 */
package com.daltedex.smartdialer.pages.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.retrofit.model.nearby.ForbiddenInfo;
import com.network.matrix_dataplan.R;

/**
 * Shown when the user is forbidden a screen: why, and until when.
 */
public class ForbiddenUseFragment extends BaseFragment {
    private ForbiddenInfo mForbidden;

    public static ForbiddenUseFragment newInstance(String from, ForbiddenInfo forbidden) {
        ForbiddenUseFragment fragment = new ForbiddenUseFragment();
        // Held in a field, not in the arguments, so onCreateView reads whatever object the factory
        // was given.
        fragment.mForbidden = forbidden;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        // mForbidden must be set here: its reason and until fill the first and second format
        // arguments, in that order.
        view.setText(getString(R.string.nearby_forbidden, mForbidden.reason, mForbidden.until));
        return view;
    }
}

/*
 * Loading page whose whole view is the fragment_loading layout.
 */
package com.daltedex.smartdialer.pages.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.network.matrix_dataplan.R;

/**
 * Shown while a page's content loads.
 */
public class LoadingFragment extends BaseFragment {

    /** from: the page that waits. */
    public static LoadingFragment newInstance(String from) {
        return new LoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false, because the fragment manager adds the returned view to the container itself;
        // attaching it here as well would make that add fail.
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }
}

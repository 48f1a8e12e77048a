package com.daltedex.smartdialer.pages.fragments;

import android.support.v4.app.Fragment;

/**
 * The base of the pages a screen swaps in and out (FragmentUtil).
 */
public class BaseFragment extends Fragment {
    /**
     * Set per instance to the runtime subclass's simple name, e.g. "ErrorMiddleFragment".
     */
    protected final String TAG = getClass().getSimpleName();
}

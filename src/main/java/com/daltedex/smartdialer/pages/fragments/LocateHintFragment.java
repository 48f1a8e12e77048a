package com.daltedex.smartdialer.pages.fragments;

import com.daltedex.smartdialer.pages.listeners.RetryListener;

/**
 * Shown when the device's location is unknown: turn it on, then retry.
 */
public class LocateHintFragment extends ErrorFragment {

    public static LocateHintFragment newInstance(String from) {
        return new LocateHintFragment();
    }
}

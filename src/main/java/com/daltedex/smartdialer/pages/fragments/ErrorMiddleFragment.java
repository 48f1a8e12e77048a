package com.daltedex.smartdialer.pages.fragments;

import com.daltedex.smartdialer.pages.listeners.RetryListener;

/**
 * The error page for a failure before any content came.
 */
public class ErrorMiddleFragment extends ErrorFragment {

    /**
     * Goes through init so the result has this type and carries the listener.
     */
    public static ErrorMiddleFragment newInstance(String from, RetryListener listener) {
        return init(new ErrorMiddleFragment(), listener);
    }
}

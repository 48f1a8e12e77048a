/*
 * Error page that hands the retry tap to a RetryListener, set by a factory through init or by
 * setRetryListener; with no listener a retry tap does nothing.
 */
package com.daltedex.smartdialer.pages.fragments;

import com.daltedex.dialer.base.fragment.ErrorPageFragment;
import com.daltedex.smartdialer.pages.listeners.RetryListener;

/**
 * Shown when a page's content failed to load: retry, or the network settings.
 */
public class ErrorFragment extends ErrorPageFragment implements ErrorPageFragment.ErrorPageListener {
    private RetryListener mRetryListener;

    /** from: the page that failed. */
    public static ErrorFragment newInstance(String from, RetryListener listener) {
        return init(new ErrorFragment(), listener);
    }

    public static ErrorFragment newInstance(String from) {
        return new ErrorFragment();
    }

    public ErrorFragment() {
        // Registers itself with the base page so its clicks arrive in onRetryClick and
        // onSettingClick.
        setErrorPageListener(this);
    }

    public void setRetryListener(RetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * Generic so that subclass factories get their own type back; the cast is needed because a
     * private field can't be reached through the type variable T.
     */
    static <T extends ErrorFragment> T init(T fragment, RetryListener listener) {
        ((ErrorFragment) fragment).mRetryListener = listener;
        return fragment;
    }

    @Override
    public void onRetryClick() {
        // newInstance(String) and the constructor leave the listener null until setRetryListener
        // is called.
        if (mRetryListener != null) {
            mRetryListener.retry();
        }
    }

    @Override
    public boolean onSettingClick() {
        return false;
    }
}

package com.daltedex.smartdialer.pages.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.network.matrix_dataplan.R;

/**
 * Shown when a page's content failed to load: retry, or the network settings.
 */
public class ErrorFragment extends BaseFragment {
    private RetryListener mRetryListener;

    /** from: the page that failed. */
    public static ErrorFragment newInstance(String from, RetryListener listener) {
        return init(new ErrorFragment(), listener);
    }

    public static ErrorFragment newInstance(String from) {
        return new ErrorFragment();
    }

    public void setRetryListener(RetryListener listener) {
        mRetryListener = listener;
    }

    static <T extends ErrorFragment> T init(T fragment, RetryListener listener) {
        ((ErrorFragment) fragment).mRetryListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comp_web_error, container, false);
        view.findViewById(R.id.web_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.retry();
                }
            }
        });
        view.findViewById(R.id.web_error_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        return view;
    }
}

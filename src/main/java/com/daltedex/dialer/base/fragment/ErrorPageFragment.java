/*
 * Shows an error page with a retry button and a settings button, each routed to an
 * ErrorPageListener. Retry does nothing without a listener. Settings opens the system wireless
 * settings unless the listener reports that it handled the click.
 */
package com.daltedex.dialer.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.network.matrix_dataplan.R;

/**
 * Shown when a page's content failed to load: retry, or the network settings.
 */
public class ErrorPageFragment extends BaseFragment {
    /**
     * Set only through newInstance or setErrorPageListener. It is a plain field rather than an
     * argument, so a fragment the framework recreates starts with it null.
     */
    private ErrorPageListener mListener;

    public interface ErrorPageListener {
        void onRetryClick();

        /** True when the listener handled it; otherwise the network settings open. */
        boolean onSettingClick();
    }

    public static ErrorPageFragment newInstance(ErrorPageListener listener) {
        ErrorPageFragment fragment = new ErrorPageFragment();
        fragment.mListener = listener;
        return fragment;
    }

    protected void setErrorPageListener(ErrorPageListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container.
        View view = inflater.inflate(R.layout.comp_web_error, container, false);
        view.findViewById(R.id.web_error_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRetryClick();
                }
            }
        });
        view.findViewById(R.id.web_error_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or with one that returns false, the settings screen opens;
                // onSettingClick is never called on a null listener.
                if (mListener == null || !mListener.onSettingClick()) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        return view;
    }
}

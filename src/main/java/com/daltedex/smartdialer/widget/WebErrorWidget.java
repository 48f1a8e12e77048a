package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.network.matrix_dataplan.R;

/**
 * Shown when a page fails to load: a retry button, and one to the network settings.
 */
public class WebErrorWidget extends FrameLayout {

    public WebErrorWidget(Context context, OnClickListener retry, OnClickListener settings, boolean showSettings) {
        super(context);
        // Attached to this frame, so the buttons below are found in it.
        LayoutInflater.from(context).inflate(R.layout.comp_web_error, this);
        findViewById(R.id.web_error_retry).setOnClickListener(retry);
        View settingsButton = findViewById(R.id.web_error_settings);
        settingsButton.setOnClickListener(settings);
        // Hidden, not removed: its listener stays set.
        settingsButton.setVisibility(showSettings ? VISIBLE : GONE);
    }
}

package com.daltedex.smartdialer.feedsNew;

import android.os.Bundle;

import com.daltedex.smartdialer.assist.BrowserActivity;

/**
 * A page the news list leads to, such as an ad's: the app's browser on "EXTRA_URL_STRING".
 */
public class FindNewsBrowserActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The URL is copied before super.onCreate, so the extra is already in the intent when
        // BrowserActivity's onCreate runs.
        getIntent().putExtra(EXTRA_TARGET_FORWARD_URL, getIntent().getStringExtra("EXTRA_URL_STRING"));
        super.onCreate(savedInstanceState);
    }
}

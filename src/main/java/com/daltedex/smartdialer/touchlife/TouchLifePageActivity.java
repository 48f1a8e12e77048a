package com.daltedex.smartdialer.touchlife;

import android.os.Bundle;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.utils.touchlib.TouchLibStatRecordUtil;

/**
 * A life-service web page: the app's browser on the page of "EXTRA_URL_STRING". Opening it from a
 * news push logs the push's "recordString".
 */
public class TouchLifePageActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is copied before super.onCreate runs, so the page address is already in the
        // browser's own extra when the base class starts.
        getIntent().putExtra(EXTRA_TARGET_FORWARD_URL, getIntent().getStringExtra("EXTRA_URL_STRING"));
        String record = getIntent().getStringExtra("recordString");
        // Only a launch from a news push carries recordString; other launches log nothing.
        if (record != null) {
            TouchLibStatRecordUtil.recordEventNewsNotification("click", record);
        }
        super.onCreate(savedInstanceState);
    }
}

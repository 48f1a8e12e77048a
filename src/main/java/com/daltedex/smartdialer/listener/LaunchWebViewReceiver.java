package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.IntentUtil;

/**
 * Opens the page of the broadcast's "url" extra (and "title") in the app's browser.
 */
public class LaunchWebViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        // Without a url nothing opens; a missing title is passed as null.
        if (url != null) {
            // NEW_TASK is needed because a receiver's context is not an activity.
            context.startActivity(IntentUtil.viewLinkInOurWebPage(url, intent.getStringExtra("title"), false, false, false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

package com.daltedex.smartdialer.touchlife.net;

import android.content.Context;

/**
 * The HTTP proxy of the app's WebViews, which they take from the system properties.
 */
public class WebViewProxy {

    /** Lets the app's WebViews connect directly. */
    public static void disable(Context context, String applicationClassName) {
        // The host and port of both schemes are cleared. Clearing a property that was never set
        // does nothing.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}

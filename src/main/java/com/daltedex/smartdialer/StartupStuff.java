package com.daltedex.smartdialer;

import android.webkit.WebSettings;

import com.daltedex.andes.TPApplication;

/**
 * What the app sets up for its web pages.
 */
public class StartupStuff {

    /** Tells the app's pages which app and version they run in. */
    public static void initUserAgent(WebSettings settings) {
        String version;
        try {
            version = TPApplication.getAppContext().getPackageManager()
                    .getPackageInfo(TPApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // On any failure the app marker is still appended, with an empty version.
            version = "";
        }
        // Appended, so the WebView's own agent string stays at the front.
        settings.setUserAgentString(settings.getUserAgentString() + " MatrixDataplan/" + version);
    }
}

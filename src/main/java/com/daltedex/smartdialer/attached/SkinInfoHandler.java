package com.daltedex.smartdialer.attached;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * What the skin market page may ask of the app: the skin in use and the skin being downloaded.
 * Skins are not downloaded here, so none ever is.
 */
public class SkinInfoHandler {
    public boolean isInAppGuideHere;
    public String mCurrentPackageName;
    private final Activity mActivity;

    public SkinInfoHandler(Activity activity, String currentIdentifier) {
        mActivity = activity;
        mCurrentPackageName = currentIdentifier;
    }

    /**
     * Called from page JavaScript, on a WebView background thread. Only methods marked like this
     * are reachable from the page.
     */
    @JavascriptInterface
    public void setCurrentIdentifier(String identifier) {
        mCurrentPackageName = identifier;
    }

    @JavascriptInterface
    public boolean hasDownloadingItem() {
        // Always false, and the name below always null: no download is ever in progress here.
        return false;
    }

    @JavascriptInterface
    public String getDownloadingItemName() {
        return null;
    }
}

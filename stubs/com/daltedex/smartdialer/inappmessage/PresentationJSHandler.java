package com.daltedex.smartdialer.inappmessage;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the in-app message (presentation) SDK's JavaScript object, a service that can't be
 * had here: it offers pages nothing.
 */
public class PresentationJSHandler {

    public PresentationJSHandler(Activity activity, WebView webView, boolean fromPresentation) {
    }
}

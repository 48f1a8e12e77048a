/*
 * A WebView with the two platform constructors, one for code and one for layout inflation with
 * attributes.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the app's web pages.
 */
public class DialerBaseWebView extends WebView {

    public DialerBaseWebView(Context context) {
        super(context);
    }

    public DialerBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

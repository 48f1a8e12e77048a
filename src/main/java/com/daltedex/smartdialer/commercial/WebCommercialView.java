package com.daltedex.smartdialer.commercial;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;

/**
 * Shows a house ad from its page kept on the device; view_detail opens the page the ad leads to.
 */
public class WebCommercialView extends WebView {
    public boolean mIsRedpacketAd;
    private Runnable mHiddenCallBack;
    private String mPath;

    public WebCommercialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hears when the ad is hidden for having nothing to show. */
    public void setWebViewHiddenCallBack(Runnable callBack) {
        mHiddenCallBack = callBack;
    }

    /** Shows the kept page at path; onShown, if any, hears once it is asked to load. */
    public void show(String path, Runnable onShown) {
        mPath = path;
        // A null path, which getLocalAdsPath gives when nothing is kept, hides the view and runs
        // the hidden callback; onShown is not run.
        if (path == null) {
            setVisibility(GONE);
            if (mHiddenCallBack != null) {
                mHiddenCallBack.run();
            }
            return;
        }
        // File access lets the page load the image stored next to it.
        getSettings().setAllowFileAccess(true);
        loadUrl("file://" + path);
        if (onShown != null) {
            onShown.run();
        }
    }

    public void view_detail() {
        // mPath is the last path shown; a null or unknown path opens nothing.
        String link = CommercialDataManagerImpl.getInst().getLocalAdsLink(mPath);
        if (link != null) {
            // NEW_TASK lets this start from a context that is not an activity.
            getContext().startActivity(new Intent(getContext(), FindNewsBrowserActivity.class)
                    .putExtra("EXTRA_URL_STRING", link)
                    .putExtra("extra_from_davinci_click", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

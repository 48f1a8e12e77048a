// Stand-in for the ad network's ad slot beside the video comment bar (ad networks are a host service): it loads no ad and says so.
package com.daltedex.smartdialer.hometown.commercial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daltedex.smartdialer.hometown.commercial.interfaces.IAdCommentListener;

public class AdCommentView extends FrameLayout {
    private IAdCommentListener mListener;

    public AdCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdCommentListener(IAdCommentListener listener) {
        mListener = listener;
    }

    /** Asks for an ad: none is had, so the listener hears "no ad". */
    public void onDownloadAD() {
        if (mListener != null) {
            mListener.onLoadAdListener(false);
        }
    }
}

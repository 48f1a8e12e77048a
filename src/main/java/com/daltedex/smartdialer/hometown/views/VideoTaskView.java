/*
 * A FrameLayout subclass adding no behaviour of its own.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.widget.FrameLayout;

public class VideoTaskView extends FrameLayout {

    public VideoTaskView(Context context) {
        super(context);
    }
}

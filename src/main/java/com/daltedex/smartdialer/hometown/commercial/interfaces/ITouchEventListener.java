/*
 * Receives each touch event that an ad card's frame dispatches.
 */
package com.daltedex.smartdialer.hometown.commercial.interfaces;

import android.view.MotionEvent;

public interface ITouchEventListener {
    void onTouchEventListen(MotionEvent ev);
}

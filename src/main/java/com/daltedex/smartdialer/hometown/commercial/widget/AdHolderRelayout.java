/*
 * Reports touches on a card to one listener set by setTouchEvent, which can be replaced or cleared
 * with null.
 */
package com.daltedex.smartdialer.hometown.commercial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.hometown.commercial.interfaces.ITouchEventListener;

/**
 * An ad card's frame: lets its listener see every touch on the card.
 */
public class AdHolderRelayout extends RelativeLayout {
    private ITouchEventListener mTouchEvent;

    public AdHolderRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEvent(ITouchEventListener touchEvent) {
        mTouchEvent = touchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchEvent != null) {
            mTouchEvent.onTouchEventListen(ev);
        }
        // The listener only observes: it runs before the children get the event, it cannot stop or
        // consume it, and the return value is the normal one.
        return super.dispatchTouchEvent(ev);
    }
}

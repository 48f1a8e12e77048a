/*
 * Image switch whose drawable picks its on or off look from the checked drawable state, which
 * setChecked and toggle change. No click handling is added here.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.network.matrix_dataplan.R;

/**
 * An on/off switch. A tap does not flip it: its click listener decides, and calls toggle.
 */
public class TSwitch extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean mChecked;

    public TSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.tswitch);
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes only on a real change, so setting the same value again does not redraw.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, so that the checked state can be merged into the array without
        // overflowing it.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}

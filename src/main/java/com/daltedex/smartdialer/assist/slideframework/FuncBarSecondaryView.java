package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.network.matrix_dataplan.R;

/**
 * The title bar of a secondary screen, holding its back button and title.
 */
public class FuncBarSecondaryView extends LinearLayout {

    /**
     * The two-argument constructor lets it be inflated from XML. Children are centred vertically
     * over the bar background.
     */
    public FuncBarSecondaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.funcbar_bg);
    }
}

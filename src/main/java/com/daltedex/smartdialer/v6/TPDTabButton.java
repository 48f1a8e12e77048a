package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

/**
 * A button of the main screen's tab bar: its icon and the red dot that carries its badge. Built by
 * NewL.getBtnTabBar.
 */
public class TPDTabButton extends RelativeLayout {
    public TextView redDot;

    public TPDTabButton(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set only once inflation finishes, so redDot stays null before then and on a button never
        // inflated from XML.
        redDot = findViewById(R.id.tpd_tab_btn_red_dot);
    }
}

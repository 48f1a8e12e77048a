package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.widget.TextView;

public class RefreshButton extends TextView {

    public RefreshButton(Context context) {
        super(context);
    }
}

/*
 * A bare TextView, made in code through its one constructor.
 */
package com.daltedex.smartdialer.v6;

import android.content.Context;
import android.widget.TextView;

public class MessageBadgeView extends TextView {

    public MessageBadgeView(Context context) {
        super(context);
    }
}

package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.network.matrix_dataplan.R;

/**
 * The distribution channel the app was built for.
 */
public class ChannelCodeUtils {

    public static String getChannelCode(Context context) {
        // Read from a string resource, so it is fixed per build.
        return context.getString(R.string.channel_code);
    }
}

package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    public static void showMessage(Context context, int messageRes) {
        showMessage(context, messageRes, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageRes, int duration) {
        showMessage(context, context.getString(messageRes), duration);
    }

    public static void showMessage(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}

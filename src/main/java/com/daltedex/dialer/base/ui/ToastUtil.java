/*
 * Posts each toast to the main looper so that any thread may call these methods, creating a new
 * Handler for every call. Every overload ends in such a post, so the toast appears later, not
 * during the call.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread whichever thread asks.
 */
public class ToastUtil {

    public static void showMessageInCenter(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                // Centered with zero offsets, instead of the default position near the bottom.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageRes) {
        showMessage(context, messageRes, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int messageRes, int duration) {
        // The string is looked up on the calling thread, before the post.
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

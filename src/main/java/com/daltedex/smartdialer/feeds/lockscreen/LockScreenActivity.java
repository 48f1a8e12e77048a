/*
 * Shows the current time over the keyguard and finishes when the unlock view is tapped. A static
 * flag is set in onResume and cleared in onPause, so other classes in the package can ask whether
 * this screen is in front.
 */
package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * The news lock screen, shown over the phone's own lock screen: the time, and a tap to unlock.
 */
public class LockScreenActivity extends Activity {
    public static final String TAG = "LockScreenActivity";
    /**
     * The flag is shared by every instance of this class and its subclasses. It holds whatever the
     * last resume or pause wrote, and it is read through isForeground.
     */
    private static boolean sForeground;

    public static void startActivity(Context context) {
        // NEW_TASK lets this start from a non-activity context such as a receiver or a service.
        context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static boolean isForeground() {
        return sForeground;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED puts this window above the keyguard without dismissing it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.scr_lock_screen);
        ((TextView) findViewById(R.id.lock_screen_time)).setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        findViewById(R.id.lock_screen_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking only finishes this activity; the device's own keyguard is not touched
                // here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sForeground = true;
    }

    @Override
    protected void onPause() {
        sForeground = false;
        super.onPause();
    }
}

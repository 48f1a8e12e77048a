/*
 * Shows a settings screen for the news lock screen. One switch turns the lock screen on or off,
 * and a second picks between two stored types (1 when checked, 2 when not); the type row is shown
 * only while the lock screen is on. The state and type found in onCreate are kept and compared in
 * onDestroy with the state and type at exit, so leaving the screen logs one event per net change
 * rather than one per tap. onResume re-syncs both switches and the type row from the stored
 * values.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.feedsnews.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenEventCollector;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.daltedex.smartdialer.widget.TSwitch;

import java.util.GregorianCalendar;

public class NewsLockScreenSetting extends TPBaseActivity {

    /**
     * First values are taken in onCreate and last values in onDestroy; the pairs are only compared
     * and are never written back.
     */
    private boolean lockscreenFirstState, lockscreenLastState;
    private boolean lockscreenFirstChargeType, lockscreenLastChargeType;

    TSwitch lockscreenSwitcher;
    TSwitch lockscreenTypeSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.light_blue_400));
        }

        LayoutInflater inf = LayoutInflater.from(this);
        View content = inf.inflate(com.network.matrix_dataplan.R.layout.scr_news_lock_screen_setting, null);
        setContentView(content);

        lockscreenFirstState = LockScreenUtil.isOpen();

        // A stored 1 maps to type true and 2 maps to false. Any other number leaves the field at
        // its default of false, and a missing key reads as 1.
        if (PrefUtil.getKeyInt("screen_lock_status", 1) == 1) {
            lockscreenFirstChargeType = true;
        } else if (PrefUtil.getKeyInt("screen_lock_status", 1) == 2) {
            lockscreenFirstChargeType = false;
        }

        final FuncBarSecondaryView barView = findViewById(com.daltedex.module_ots.R.id.funcbar_secondary);
        TextView back = (TextView) barView.findViewById(com.daltedex.module_ots.R.id.funcbar_back);
        lockscreenSwitcher = findViewById(com.network.matrix_dataplan.R.id.news_lockScreen_switch);
        lockscreenTypeSwitcher = findViewById(com.network.matrix_dataplan.R.id.news_lockScreen_type_switch);

        lockscreenSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch itself, then opens or closes the lock screen and shows or hides
                // the type row to match, so the type row is gone while the feature is off.
                lockscreenSwitcher.toggle();

                if (lockscreenSwitcher.isChecked()) {
                    LockScreenUtil.openLockScreen("user_open_in_settings");
                } else {
                    LockScreenUtil.closeLockScreen("user_close_in_settings");
                }
                if (lockscreenSwitcher.isChecked()) {
                    findViewById(com.network.matrix_dataplan.R.id.LinearLayout_screen_lock_type).setVisibility(View.VISIBLE);

                } else {
                    findViewById(com.network.matrix_dataplan.R.id.LinearLayout_screen_lock_type).setVisibility(View.GONE);

                }
            }
        });

        lockscreenTypeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockscreenTypeSwitcher.toggle();

                // Checked stores 1 and unchecked stores 2, the same mapping that onCreate,
                // onResume and onDestroy read back.
                if (lockscreenTypeSwitcher.isChecked()) {

                    PrefUtil.setKey("screen_lock_status", 1);

                } else {
                    PrefUtil.setKey("screen_lock_status", 2);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the real state from LockScreenUtil rather than a stored copy, so a change made
        // elsewhere while this screen was paused shows up here.
        lockscreenSwitcher.setChecked(LockScreenUtil.isOpen());

        // Any other stored value leaves the type switch as it was.
        if (PrefUtil.getKeyInt("screen_lock_status", 1) == 2) {

            lockscreenTypeSwitcher.setChecked(false);
        } else if (PrefUtil.getKeyInt("screen_lock_status", 1) == 1) {
            lockscreenTypeSwitcher.setChecked(true);
        }

        if (LockScreenUtil.isOpen()) {
            findViewById(com.network.matrix_dataplan.R.id.LinearLayout_screen_lock_type).setVisibility(View.VISIBLE);

        } else {
            findViewById(com.network.matrix_dataplan.R.id.LinearLayout_screen_lock_type).setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        lockscreenLastState = LockScreenUtil.isOpen();
        if (PrefUtil.getKeyInt("screen_lock_status", 1) == 1) {

            lockscreenLastChargeType = true;
        } else if (PrefUtil.getKeyInt("screen_lock_status", 1) == 2) {

            lockscreenLastChargeType = false;
        }
        // Turned off during this visit: for example, a counter at 3 becomes 4, and the last
        // shutdown time is stored in seconds since the epoch.
        if (lockscreenFirstState && !lockscreenLastState) {
            LockScreenEventCollector.recordWithType("native user_shutdown_function_in_settings");
            long shutdownTime = PrefUtil.getKeyLong("screen_lock_shutdown_times", 0L);
            PrefUtil.setKey("screen_lock_shutdown_times", shutdownTime + 1);
            PrefUtil.setKey("screen_lock_last_shutdown_ts", new GregorianCalendar().getTimeInMillis() / 1000);
        }
        // Turned on during this visit; only the event is logged, and no counter changes.
        if (!lockscreenFirstState && lockscreenLastState) {
            LockScreenEventCollector.recordWithType("native user_active_function_in_settings");
        }
        // A type change while the lock screen was on: the type on exit differs from the one on entry.
        if (lockscreenFirstState && lockscreenLastChargeType && !(lockscreenFirstChargeType && lockscreenLastChargeType)) {
            LockScreenEventCollector.customEvent("native user_turn_function_type_1_in_settings");
        }
        // Mirror of the type 1 check: with the lock screen on at entry, entry type true and exit
        // type false gives this event, while false at both ends gives none.
        if (lockscreenFirstState && !lockscreenLastChargeType && !(!lockscreenFirstChargeType && !lockscreenLastChargeType)) {
            LockScreenEventCollector.customEvent("native user_turn_function_type_2_in_settings");
        }
        super.onDestroy();
    }
}

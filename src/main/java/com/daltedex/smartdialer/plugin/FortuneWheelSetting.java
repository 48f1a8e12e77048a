/*
 * Shows a settings screen with one switch that turns the fortune wheel notification on or off,
 * stored as a boolean preference. The click handler writes the preference and then either asks the
 * notify manager to show the notification or cancels it and records a stat event. onResume reloads
 * the switch from the same preference, so the stored value, not the view, decides what the switch
 * shows each time the screen comes back.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.v6.fortunewheel.notification.FortuneWheelNotifyAction;
import com.daltedex.smartdialer.v6.fortunewheel.notification.FortuneWheelNotifyManager;
import com.daltedex.smartdialer.widget.TSwitch;
import com.network.matrix_dataplan.R;

import java.util.HashMap;

public class FortuneWheelSetting extends TPBaseActivity {

    /**
     * Bound in onCreate and read again in onResume, so it relies on the activity lifecycle running
     * onCreate first.
     */
    TSwitch mWheelNotifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inf = LayoutInflater.from(this);
        View content = inf.inflate(R.layout.scr_fortune_wheel_setting, null);
        setContentView(content);

        final FuncBarSecondaryView barView = findViewById(com.daltedex.module_ots.R.id.funcbar_secondary);
        TextView back = (TextView) barView.findViewById(com.daltedex.module_ots.R.id.funcbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWheelNotifySwitch = (TSwitch) findViewById(com.daltedex.module_ots.R.id.checkbox_enable);
        mWheelNotifySwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler flips the switch itself and then branches on the new state, so the
                // stored value matches what the user now sees.
                mWheelNotifySwitch.toggle();
                if (mWheelNotifySwitch.isChecked()) {
                    PrefUtil.setKey("fortunewheel_setting_switch", true);
                    FortuneWheelNotifyManager.getInst().showNotificationOnCertainConditions();
                } else {
                    PrefUtil.setKey("fortunewheel_setting_switch", false);
                    FortuneWheelNotifyAction.cancelNotification();
                    HashMap<String, Object> statRecord = new HashMap<>();
                    statRecord.put("event", "fortunewheel_close_notification_switch");
                    StatRecorder.record("path_fortune_wheel", statRecord);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Default true means a key that was never written shows the switch on; for example, on
        // first open the notification is treated as enabled.
        boolean isSwitchOn = PrefUtil.getKeyBoolean("fortunewheel_setting_switch", true);
        mWheelNotifySwitch.setChecked(isSwitchOn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

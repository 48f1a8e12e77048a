/*
 * Hosts one settings page driven by a SettingsMainConfig: onCreate builds the page from the config
 * and hands both page and activity to the config, and the activity forwards resume, back and
 * activity results to it.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.smartdialer.TPBaseActivity;
import com.network.matrix_dataplan.R;

/**
 * The settings screen: the main settings page.
 */
public class SettingsCommonActivity extends TPBaseActivity {
    private final ICustomConfig mConfig = new SettingsMainConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_settings_common);
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The page must exist and sit in the layout before runCustomConfig, which receives it.
        SettingsCommonPage page = new SettingsCommonPage(this, mConfig);
        ((FrameLayout) findViewById(R.id.settings_page_container)).addView(page);
        mConfig.runCustomConfig(page, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConfig.onResume();
    }

    @Override
    public void onBackPressed() {
        // The config sees back first; only when it returns false does the default back handling
        // run.
        if (!mConfig.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mConfig.onActivityResult(requestCode, resultCode, data);
    }
}

package com.daltedex.smartdialer.attached;

import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;

/**
 * A screen drawn in the current skin: it is built again when the skin changes.
 */
public class TSkinActivity extends TPBaseActivity implements SkinManager.ISkinListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life. onDestroy must unregister, or the singleton
        // keeps holding the activity.
        SkinManager.getInst().registerSkinListener(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInst().unregisterSkinListener(this);
        super.onDestroy();
    }

    @Override
    public void onSkinChanged(String identifier) {
        recreate();
    }
}

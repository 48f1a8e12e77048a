package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;

/**
 * What a settings page adds to the common page: its cells (an xml resource) and how it reacts to
 * them.
 */
public interface ICustomConfig {

    /**
     * An xml resource, read with getXml, whose cells fill the page.
     */
    int getPageResourceId();

    /**
     * Called after the page is built and added to the screen, so cells can already be found by
     * key.
     */
    void runCustomConfig(SettingsCommonPage page, Activity activity);

    /** A cell was clicked; object is its new value. */
    void onClickChange(String key, Object object);

    /** A cell's stored value changed. */
    void onSettingsChange(String key);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** True when the config has handled back. */
    boolean onBackPressed();

    /**
     * Called from the activity's onResume, after the super call.
     */
    void onResume();

    /** True when the config changes the cell's state itself, so the cell leaves it alone. */
    boolean getShouldInterceptStateChange(String key);
}

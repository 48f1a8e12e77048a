/*
 * Checks the common settings page through its cells, which are found by key on the page held in
 * settings_page_container. Helpers read a cell's alt text and pick an item from the list dialog
 * the cell opens. The tests cover three cases. Boolean and list choices must persist across a
 * reopen. A character size change must finish the page and restart it, and back from the restarted
 * page must start the main tab activity with recreate set. Logout must go through a confirm
 * dialog.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Builds a fully set-up activity; each call gives a new instance that reads the current
     * preferences.
     */
    private static SettingsCommonActivity open() {
        return Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
    }

    /**
     * The first child of the container is taken as the page, and the cell is then found by its
     * preference key.
     */
    private static SettingsCommonCell cell(SettingsCommonActivity activity, String key) {
        SettingsCommonPage page = (SettingsCommonPage) ((android.view.ViewGroup)
                activity.findViewById(R.id.settings_page_container)).getChildAt(0);
        return (SettingsCommonCell) page.findCellByKey(key);
    }

    /**
     * Reads the label a list cell uses to show its current choice.
     */
    private static String shown(SettingsCommonCell cell) {
        return ((TextView) cell.findViewById(R.id.settings_cell_alt)).getText().toString();
    }

    /**
     * Clicking the cell opens a dialog whose dlg_container holds the option ListView as its first
     * child; the item is clicked with the index used as both the position and the id.
     */
    private static void choose(SettingsCommonCell cell, int index) {
        cell.performClick();
        ListView list = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dlg_container)).getChildAt(0);
        list.performItemClick(list.getChildAt(index), index, index);
    }

    @Test
    public void cellsStoreTheirChoiceAndShowItWhenReopened() {
        SettingsCommonActivity activity = open();
        SettingsBooleanCell vibrate = (SettingsBooleanCell) cell(activity, "connected_vibrate");
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        assertFalse(PrefUtil.getKeyBoolean("connected_vibrate", true));

        SettingsCommonCell height = cell(activity, "phonepad_height");
        assertEquals("Normal", shown(height));
        // Index 2 is the third option, which stores the string "2" and shows as High.
        choose(height, 2);
        assertEquals("2", PrefUtil.getKeyString("phonepad_height", null));
        assertEquals("High", shown(height));

        // A new activity must show the stored choices, while character_size is untouched and still
        // shows its default label, Normal.
        SettingsCommonActivity again = open();
        assertFalse(((SettingsBooleanCell) cell(again, "connected_vibrate")).isChecked());
        assertEquals("High", shown(cell(again, "phonepad_height")));
        assertEquals("Normal", shown(cell(again, "character_size")));
    }

    @Test
    public void characterSizeRecreatesThePageAndBackRestartsTheApp() {
        SettingsCommonActivity activity = open();
        // Choosing index 2 here stores the int 2, unlike phonepad_height, which stores a string.
        choose(cell(activity, "character_size"), 2);

        assertEquals(2, PrefUtil.getKeyInt("character_size", -1));
        assertTrue(activity.isFinishing());
        // The restart intent targets this same activity class, so the activity is rebuilt from
        // that intent to check the new label.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsCommonActivity.class.getName(), restart.getComponent().getClassName());

        SettingsCommonActivity recreated = Robolectric.buildActivity(SettingsCommonActivity.class, restart).setup().get();
        assertEquals("Large", shown(cell(recreated, "character_size")));
        recreated.onBackPressed();
        Intent main = shadowOf(recreated).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), main.getComponent().getClassName());
        // false is only the fallback when the extra is missing, so a true result shows the extra
        // was set.
        assertTrue(main.getBooleanExtra("recreate", false));
    }

    @Test
    public void logoutAsksThenLogsOutAndRecordsIt() {
        // Logging in first makes the logout row visible.
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        SettingsCommonActivity activity = open();
        SettingsCommonPage page = (SettingsCommonPage) ((android.view.ViewGroup)
                activity.findViewById(R.id.settings_page_container)).getChildAt(0);
        android.view.ViewGroup cells = (android.view.ViewGroup) page.getChildAt(0);
        // The logout row is the last child of the page's group of cells, so it is reached by
        // position rather than by key.
        android.view.ViewGroup logoutContainer = (android.view.ViewGroup) cells.getChildAt(cells.getChildCount() - 1);
        assertEquals(View.VISIBLE, logoutContainer.getVisibility());
        assertEquals(View.GONE, cell(activity, "permission").getVisibility());

        logoutContainer.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms the logout, and each assertion after it checks one effect
        // of that confirmation.
        dialog.findViewById(com.daltedex.feedsnews.R.id.positiveBtn).performClick();

        assertFalse(AccountUtil.isLogged());
        assertFalse(dialog.isShowing());
        assertTrue(PrefUtil.getKeyBoolean("log_out_manually", false));
        assertTrue(ShadowLog.getLogsForTag("StatRecorder").toString().contains("center_click_logout_confirm=1"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the update page under Robolectric against a local AppServer that each test starts fresh
 * and stops afterwards. One path goes through the settings screen: its update cell queries the
 * server and starts the page with what it found. The other seeds the stored update list directly
 * through open and builds the page from it. The first test checks the empty case, a single
 * version's date, title and numbered notes, and the two-entry limit. The second checks a failed
 * download that re-enables its button and a finished one that starts the package installer.
 */
package com.daltedex.smartdialer.tools;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.widget.UpdateProgressBar;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends AppTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Stores the same entry three times under the preference the page reads, with the download URL
     * pointing at the given path on the local server, then builds the page. The path passed in
     * therefore decides whether the download fails or succeeds.
     */
    private AppUpdateActivity open(String path) throws Exception {
        // The notes are stored as a JSON object serialized to a string. The key 3 shows up again
        // as the number in the line the download test checks.
        JSONObject changes = new JSONObject().put("1*", "Faster dial pad").put("3", "Fewer data alerts");
        JSONObject info = new JSONObject().put("version", 120).put("type", "release").put("title", "Update to 1.2.0 (8.5MB)")
                .put("date", "2026-12-01").put("url", "http://" + server.getAddress() + path).put("content", changes.toString());
        PrefUtil.setKey("app_updater_info", new JSONArray().put(info).put(info).put(info).toString());
        return Robolectric.buildActivity(AppUpdateActivity.class).setup().get();
    }

    /**
     * Builds the page that the settings screen started. getNextStartedActivity consumes that
     * intent, so each later click is matched with its own start. Idling the main looper then runs
     * whatever the page posted while starting.
     */
    private static AppUpdateActivity opened(SettingsCommonActivity settings) throws Exception {
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void settingsCellShowsTheServersNewVersionWithItsNotesOrTellsThereIsNone() throws Exception {
        // Pointing the web domain at the local server is what lets the settings cell reach it.
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        SettingsCommonActivity settings = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        View cell = ((SettingsCommonPage) ((ViewGroup) settings.findViewById(R.id.settings_page_container)).getChildAt(0))
                .findCellByKey("app_update");
        cell.performClick();
        // The server has no versions yet, so the started page finishes at once and leaves only a
        // toast.
        assertTrue(opened(settings).isFinishing());
        assertEquals("没有可用的更新信息", ShadowToast.getTextOfLatestToast());

        server.addVersion(120, "Update to 1.2.0 (8.5MB)", "2026-12-01", "Faster dial pad", "Fewer data alerts");
        cell.performClick();
        AppUpdateActivity activity = opened(settings);
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.date)).getText().toString());
        assertEquals("Update to 1.2.0 (8.5MB)", ((TextView) activity.findViewById(0)).getText().toString());
        ViewGroup changes = (ViewGroup) activity.findViewById(R.id.content);
        assertEquals(View.VISIBLE, changes.getVisibility());
        // Notes that come from the server are numbered 1 and 2 in order, with two spaces before
        // each text.
        assertEquals("1  Faster dial pad", ((TextView) changes.getChildAt(0)).getText().toString());
        assertEquals("2  Fewer data alerts", ((TextView) changes.getChildAt(1)).getText().toString());

        // With three newer versions the page lists the two newest, which it has room for.
        server.addVersion(122, "Update to 1.2.2", "2026-12-10", "Quicker start");
        // 1.2.1 is added after 1.2.2 but is expected below it, so the listing follows version
        // numbers and not the order of adding.
        server.addVersion(121, "Update to 1.2.1", "2026-12-05", "Dual-SIM fixes");
        cell.performClick();
        AppUpdateActivity three = opened(settings);
        assertEquals(2, ((ViewGroup) three.findViewById(R.id.container)).getChildCount());
        assertEquals("Update to 1.2.2", ((TextView) three.findViewById(0)).getText().toString());
        assertEquals("Update to 1.2.1", ((TextView) three.findViewById(1)).getText().toString());
    }

    @Test
    public void downloadsToTheEndAndInstallsOrFailsAndAllowsARetry() throws Exception {
        AppUpdateActivity failing = open("/update/missing.apk");
        // Three stored entries show the two that the page has room for, each with its lines past a gap in their numbers.
        assertEquals(2, ((ViewGroup) failing.findViewById(R.id.container)).getChildCount());
        assertEquals("3  Fewer data alerts", ((TextView) ((ViewGroup) failing.findViewById(R.id.content)).getChildAt(1)).getText().toString());
        // The page is expected to give its UpdateProgressBar download button the id 0.
        final UpdateProgressBar failed = (UpdateProgressBar) failing.findViewById(0);
        failed.performClick();
        // The button showing the title again means the failed download has ended.
        await(() -> "Update to 1.2.0 (8.5MB)".equals(failed.getText().toString()));
        // Two simulated seconds pass before the button is checked as clickable again, letting
        // delayed work on the main looper run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(failed.isEnabled());

        final AppUpdateActivity activity = open("/update/app.apk");
        final UpdateProgressBar update = (UpdateProgressBar) activity.findViewById(0);
        update.performClick();
        // Progress reaching 100 marks the whole file as received.
        await(() -> update.getProgress() == 100);

        // The finished download starts an install activity that carries the APK MIME type and a
        // file named update.apk.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update.apk"));
    }
}

/*
 * Tests the message reminder settings activity against a local AppServer reached through the
 * web-domain preference. One test checks that the switches reflect the stored preferences, that
 * each click flips its boolean key, and that turning news notifications off reports the closed
 * push state to the server for the current auth token. The other turns the master message switch
 * off and checks that a new activity still shows it off after the local preference is reset to
 * true.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.widget.TSwitch;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageReminderTest extends AppTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Looks up a TSwitch by id; the generic return type of findViewById lets this compile without
     * an explicit cast.
     */
    private static TSwitch tSwitch(SettingsMessageReminder activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void switchesShowAndStoreTheirPrefsAndNewsOffTellsTheServer() throws Exception {
        // Vibration is forced off first, so its unchecked start and checked end both come from the
        // click; ring relies on its default being on.
        PrefUtil.setKey("message_reminder_vibration_on", false);
        SettingsMessageReminder activity = Robolectric.buildActivity(SettingsMessageReminder.class).setup().get();
        assertTrue(tSwitch(activity, R.id.message_ring_switch).isChecked());
        assertFalse(tSwitch(activity, R.id.message_vibration_switch).isChecked());

        tSwitch(activity, R.id.message_ring_switch).performClick();
        tSwitch(activity, R.id.message_vibration_switch).performClick();
        tSwitch(activity, R.id.message_constant_notification_switch).performClick();
        tSwitch(activity, R.id.message_floating_window_switch).performClick();
        assertFalse(PrefUtil.getKeyBoolean("message_reminder_ring_on", true));
        assertTrue(PrefUtil.getKeyBoolean("message_reminder_vibration_on", false));
        assertTrue(PrefUtil.getKeyBoolean("message_constant_notification_switch", false));
        assertTrue(PrefUtil.getKeyBoolean("message_floating_window_switch", false));

        tSwitch(activity, R.id.news_notification_switch).performClick();
        assertFalse(PrefUtil.getKeyBoolean("news_notification_switch", true));
        // The server update happens off the test thread, so this polls up to 50 times, 20 ms apart
        // (about one second), while the server still returns null, meaning it has no answer yet.
        for (int i = 0; i < 50 && server.isNewsPushClosed(WebSearchLocalAssistant.getAuthToken()) == null; i++) {
            Thread.sleep(20);
        }
        // Comparing with Boolean.TRUE makes a still-null answer fail the assertion instead of
        // throwing while unboxing.
        assertEquals(Boolean.TRUE, server.isNewsPushClosed(WebSearchLocalAssistant.getAuthToken()));
    }

    @Test
    public void messageSwitchMutesAllOnTheServerAndIsReadBack() throws Exception {
        SettingsMessageReminder activity = Robolectric.buildActivity(SettingsMessageReminder.class).setup().get();
        // settle lets the activity's startup work finish before the clicks.
        settle();
        tSwitch(activity, R.id.message_reminder_switch).performClick();
        tSwitch(activity, R.id.news_notification_switch).performClick();
        settle();
        assertFalse(PrefUtil.getKeyBoolean("message_reminder_status", true));
        // With the master switch off, the container of the per-message switches is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.accept_message_container).getVisibility());

        // The local key is set back to true, so an unchecked switch on the new activity shows that
        // the off state is read back from outside this key, which ends up false again.
        PrefUtil.setKey("message_reminder_status", true);
        SettingsMessageReminder again = Robolectric.buildActivity(SettingsMessageReminder.class).setup().get();
        settle();
        assertFalse(tSwitch(again, R.id.message_reminder_switch).isChecked());
        assertFalse(PrefUtil.getKeyBoolean("message_reminder_status", true));
    }
}

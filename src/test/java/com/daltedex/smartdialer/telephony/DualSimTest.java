/*
 * Tests the dual-SIM setup screens against a local AppServer. Before each test the telephony
 * shadows report two phones and two active subscriptions, with ids 1 and 2 in slots 0 and 1. The
 * setting screen shows stored switches and a list of other solutions. The cloud adapter applies
 * the settings the server holds for this device model or, without them, starts the manual adapter,
 * which learns slots from outgoing-call broadcasts. The feedback screen checks its fields and
 * needs a network. Results are read from the TelephonyManager-DSI-Local-Fields and
 * TelephonyManager-SIM-Mode preferences.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapter;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardAdapterCloud;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardFeedback;
import com.daltedex.smartdialer.telephony.plugin.DualSimCardSetting;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.widget.TSwitch;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DualSimTest extends AppTest {
    private AppServer server;

    /**
     * Each run gets a new server and a device reporting two SIMs.
     */
    @Before
    public void twoSims() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(2);
        SubscriptionInfo one = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo();
        SubscriptionInfo two = SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo();
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(one, two);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingShowsTheStoredSwitchesAndOffersTheTwoSimSolutions() throws Exception {
        // The reverse call slot is stored as on and the log slot is left unset, so the two
        // switches must differ.
        PrefUtil.setKey("dualsim_reverse_callslot", true);
        DualSimCardSetting setting = Robolectric.buildActivity(DualSimCardSetting.class).setup().get();

        assertTrue(((TSwitch) setting.findViewById(R.id.reverse_call_slot_btn)).isChecked());
        assertFalse(((TSwitch) setting.findViewById(R.id.reverse_log_slot_btn)).isChecked());
        setting.findViewById(R.id.dualsim_other_solution).performClick();
        ListView solutions = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_container)).getChildAt(0);
        assertEquals(4, solutions.getCount());

        // Picked with nothing detected yet, the solution is kept without a slot key.
        solutions.performItemClick(null, 1, 1);
        // Advancing the main looper 100 ms lets work posted by the pick run before the preference
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String kept = PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "");
        assertEquals(":0:1", kept);
        assertEquals(null, DualSimInfo.loadFromString(kept).slotKey);
    }

    @Test
    public void cloudAppliesTheServersSettingsOrOffersTheManualAdapter() throws Exception {
        // The server answers for this device's model with the given settings string, which the
        // cloud activity must store verbatim.
        server.setDualSimSettings(Build.MODEL, "subscription:1:2");
        final DualSimCardAdapterCloud cloud = Robolectric.buildActivity(DualSimCardAdapterCloud.class).setup().get();
        await(() -> "subscription:1:2".equals(PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "")));
        // SIM mode 2 is stored alongside the fields; -1 is only the default for a missing key.
        assertEquals(2, PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1));

        // With no settings for the model, the test settles and then advances 2 seconds of
        // main-looper time before expecting the manual adapter to have been started.
        server.setDualSimSettings(Build.MODEL, null);
        final DualSimCardAdapterCloud none = Robolectric.buildActivity(DualSimCardAdapterCloud.class).setup().get();
        settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DualSimCardAdapter.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sends an outgoing call to 54321 with the subscription extra set to the slot, then idles the
     * looper so the adapter's receiver handles it before the next step.
     */
    private static void call(DualSimCardAdapter adapter, int slot) {
        adapter.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "54321").putExtra("subscription", slot));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void manualRecordsEachSlotsCallAndSavesOrFailsWithoutCalls() throws Exception {
        DualSimCardAdapter adapter = Robolectric.buildActivity(DualSimCardAdapter.class).setup().get();
        // Each step is started before its call, so the call on subscription 1 belongs to step one
        // and the call on subscription 2 to step two.
        adapter.findViewById(R.id.dualsim_step_one_action).performClick();
        call(adapter, 1);
        adapter.findViewById(R.id.dualsim_step_two_action).performClick();
        call(adapter, 2);
        // An idle phone-state broadcast ends the second call.
        adapter.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // The looper is moved 3 seconds past the idle state before the save is awaited, then 31
        // more seconds before the status title is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> "subscription:1:2".equals(PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(adapter.getString(R.string.dualsim_adapter_success_title), ((TextView) adapter.findViewById(R.id.recognition_status)).getText().toString());

        // With no call broadcasts at all, the same two steps end after 31 seconds with the failed
        // title.
        final DualSimCardAdapter silent = Robolectric.buildActivity(DualSimCardAdapter.class).setup().get();
        silent.findViewById(R.id.dualsim_step_one_action).performClick();
        silent.findViewById(R.id.dualsim_step_two_action).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(silent.getString(R.string.dualsim_adapter_failed_title), ((TextView) silent.findViewById(R.id.recognition_status)).getText().toString());
    }

    @Test
    public void feedbackNeedsBothFieldsLongEnoughAndANetwork() throws Exception {
        DualSimCardFeedback feedback = Robolectric.buildActivity(DualSimCardFeedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.dual_sim_feedback_content)).setText("12345");
        ((EditText) feedback.findViewById(R.id.dual_sim_feedback_contact)).setText("1380");
        // A 5-character content with a 4-character contact keeps submit disabled; a longer content
        // with the same contact enables it.
        assertFalse(feedback.findViewById(R.id.dual_sim_feedback_submit).isEnabled());
        ((EditText) feedback.findViewById(R.id.dual_sim_feedback_content)).setText("Calls go out on SIM two");
        assertTrue(feedback.findViewById(R.id.dual_sim_feedback_submit).isEnabled());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, submit shows the no-network toast and the form stays visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.dual_sim_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_warning_no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, feedback.findViewById(R.id.feedback_container).getVisibility());

        DualSimCardFeedback online = Robolectric.buildActivity(DualSimCardFeedback.class).setup().get();
        // A connected Wi-Fi network is set on the same shadow, so this submit passes the network
        // check.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        ((EditText) online.findViewById(R.id.dual_sim_feedback_content)).setText("Calls go out on SIM two");
        ((EditText) online.findViewById(R.id.dual_sim_feedback_contact)).setText("13800000000");
        online.findViewById(R.id.dual_sim_feedback_submit).performClick();
        // The status view shows right after submit, and one second of looper time later the
        // activity is finishing.
        assertEquals(android.view.View.VISIBLE, online.findViewById(R.id.feedback_submit_status).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(online.isFinishing());
    }
}

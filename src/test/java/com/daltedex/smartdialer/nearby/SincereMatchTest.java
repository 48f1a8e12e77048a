/*
 * Runs the sincere-match dialog in a plain AppCompatActivity, with Rx hooks set so computation
 * timers run on a TestScheduler and io work runs immediately. pass moves that clock a second at a
 * time and drains the main looper after each step, so the dialog's text and buttons can be checked
 * after a set number of seconds. A match is found when the server has another user, otherwise the
 * dialog times out. Either way its countdown ends by closing the dialog.
 */
package com.daltedex.smartdialer.nearby;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.voiceavtor.util.ChatUtil;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sincere match dialog against the server replacement. Its timers (the 60 s match, the polling
 * delays, the 4 s countdowns) run on Rx's computation scheduler, whose clock the test moves; its io
 * work runs at once.
 */
public class SincereMatchTest extends AppTest {
    private AppServer server;
    /**
     * One test clock shared by the hook and pass; time only moves when pass advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private SincereMatchDialogFragment dialog;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        server.addUser(WebSearchLocalAssistant.getAuthToken(), AccountUtil.LOCAL_USER_ID, "Me", "male", "Hangzhou");
        // The hooks must be set before the dialog is shown, or its timers would subscribe on real
        // schedulers.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dialog = SincereMatchDialogFragment.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "sincere_match");
    }

    @After
    public void stopServer() {
        // Resetting the hooks gives later tests Rx's real schedulers back.
        RxJavaHooks.reset();
        server.stop();
    }

    /** Lets seconds go by on the dialog's clock, running what each second posts to the main thread. */
    private void pass(int seconds) {
        // Round 0 advances nothing and only runs what is already due, so pass(1) advances one
        // second and drains twice.
        for (int i = 0; i <= seconds; i++) {
            if (i > 0) {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
            }
            // Three rounds let a timer's main-thread work schedule further timer or main-thread
            // work and still have it run within the same second.
            for (int j = 0; j < 3; j++) {
                clock.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private String text(int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void matchShowsTheStoredPersonAndOpensTheChatWithThem() {
        // The second user is added after the dialog opened, so a later poll finds them.
        server.addUser(null, "u2", "Lily", "female", "Suzhou");
        pass(1);
        // After 1 second the counter reads 2; the value shown is one more than the seconds passed.
        assertEquals(dialog.getString(R.string.sincere_matching, "2"), text(R.id.frag_sincere_matching_text));

        pass(1);
        assertEquals(dialog.getString(R.string.sincere_match_success_you_ask), text(R.id.frag_sincere_matching_text));
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.frag_sincere_match_other_headview).getVisibility());
        // A match starts a countdown shown from 3; three more seconds end it.
        assertEquals(dialog.getString(R.string.sincere_match_to_play_game, "3"), text(R.id.frag_sincere_match_button));
        assertEquals("Lily", UserMetaInfoManager.getInst().getUserMetaInfoByUserId("u2").userNickname);

        pass(3);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatUtil.CHAT_ACTIVITY, chat.getComponent().getClassName());
        // The chat opens with the matched user's id.
        assertEquals("u2", chat.getStringExtra(ChatUtil.EXTRA_USER_ID));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void noMatchTimesOutAndCloses() {
        // With no other user, 30 seconds show 31 and the other person's head stays invisible.
        pass(30);
        assertEquals(dialog.getString(R.string.sincere_matching, "31"), text(R.id.frag_sincere_matching_text));
        assertEquals(View.INVISIBLE, dialog.getView().findViewById(R.id.frag_sincere_match_other_headview).getVisibility());

        // 30 plus 29 makes 59 seconds in all, and the test expects the time-out text and the retry
        // button by then.
        pass(29);
        assertEquals(dialog.getString(R.string.sincere_match_time_out), text(R.id.frag_sincere_matching_text));
        assertEquals(dialog.getString(R.string.sincere_match_retry), text(R.id.frag_sincere_match_button));

        pass(3);
        // After the time-out countdown the dialog is gone and no activity was started.
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

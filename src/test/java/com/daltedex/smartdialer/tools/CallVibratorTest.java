/*
 * Sends call broadcasts to the application and checks the vibration on connect and on hang-up
 * against two preferences, each of which can be switched separately. Every broadcast goes through
 * send, which idles the main looper so the receivers have run before vibrated reads the vibrator.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.network.matrix_dataplan.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallVibratorTest extends AppTest {

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void state(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /** Whether the phone vibrates now; the vibration then runs out. */
    private static boolean vibrated(ShadowVibrator vibrator) {
        boolean vibrating = vibrator.isVibrating();
        // Letting one simulated second pass ends the vibration, so it cannot count toward the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return vibrating;
    }

    @Test
    public void vibratesAtConnectAndHangUpAsThePrefsSay() {
        ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        PrefUtil.setKey("connected_vibrate", true);
        PrefUtil.setKey("hangup_vibrate", true);

        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
        // Dialing alone does not vibrate; only the off-hook state that follows it does.
        assertFalse(vibrated(vibrator));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(vibrated(vibrator));
        state(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(vibrated(vibrator));

        // With the connect setting off, going off-hook stays silent, while hang-up, still on,
        // vibrates.
        PrefUtil.setKey("connected_vibrate", false);
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(vibrated(vibrator));
        state(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(vibrated(vibrator));
    }
}

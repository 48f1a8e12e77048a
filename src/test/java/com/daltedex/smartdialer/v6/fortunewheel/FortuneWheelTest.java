/*
 * Exercises the fortune wheel against a local AppServer that supplies the prizes, spin counts,
 * boxes and coin balance. spin presses start, waits for the reward dialog, and checks that its
 * prize matches the label the wheel's rotation left at the top. prizeAtTop finds that label from
 * the text drawn on a canvas, and spin then dismisses the dialog. The tests cover the daily limit
 * of three spins, the boxes that spins unlock, and the reminder notification controlled by the
 * setting screen.
 */
package com.daltedex.smartdialer.v6.fortunewheel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.plugin.FortuneWheelSetting;
import com.daltedex.smartdialer.v6.fortunewheel.notification.FortuneWheelNotifyManager;
import com.daltedex.smartdialer.v6.fortunewheel.util.DialogFragmentUtil;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FortuneWheelTest extends AppTest {
    private AppServer server;
    private final Context context = RuntimeEnvironment.getApplication();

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
     * Polls up to 200 times. Each round sleeps 10 ms of real time so the server's replies can
     * arrive, then advances the main looper 100 simulated ms so animations and posted work go on.
     * That allows at most about two real and twenty simulated seconds. The final assertTrue fails
     * the test if the condition never held.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }

    private static String text(FortuneWheelActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The prize drawn on the wheel that its turn has brought to the top, null if none is drawn. */
    private static String prizeAtTop(View wheel) {
        // Draws the wheel into a fresh bitmap so the shadow canvas records each text drawn, along
        // with its position.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        String top = null;
        // Starts above any possible distance, so the first label always becomes the candidate, and
        // null stays only if no text was drawn.
        double best = 360;
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(i);
            // Gives each label's angle around the wheel's centre, with 0 to the right and -90
            // straight up because screen y grows downwards, plus the view's rotation in degrees.
            double angle = Math.toDegrees(Math.atan2(text.y - wheel.getHeight() / 2f, text.x - wheel.getWidth() / 2f)) + wheel.getRotation();
            // Folds the angle into its distance from straight up, from 0 to 180. A label at -90
            // gives (0 + 540) % 360 - 180 = 0, one at 0 gives 90, and one at -90 turned by 360
            // gives 0 again. Adding 540 keeps the operand positive, since Java's % keeps the sign.
            double fromTop = Math.abs(((angle + 90) % 360 + 540) % 360 - 180);
            if (fromTop < best) {
                best = fromTop;
                top = text.text;
            }
        }
        return top;
    }

    private static String spin(final FortuneWheelActivity activity) throws Exception {
        activity.findViewById(R.id.fortune_wheel_start).performClick();
        // Waits for the reward dialog, found by its tag.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentUtil.REWARD_DIALOG_TAG) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentUtil.REWARD_DIALOG_TAG);
        String reward = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog's text must name the prize label nearest the top of the wheel.
        assertEquals("+" + prizeAtTop(activity.findViewById(R.id.fortunewheel)) + " coins", reward);
        // Dismissing while allowing state loss avoids an exception if the activity's state has
        // already been saved.
        dialog.dismissAllowingStateLoss();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentUtil.REWARD_DIALOG_TAG) == null);
        return reward;
    }

    @Test
    public void spinsStopOnTheServersPrizeUntilNoneAreLeft() throws Exception {
        final FortuneWheelActivity activity = Robolectric.buildActivity(FortuneWheelActivity.class).setup().get();
        // Three spins are available at the start of the test.
        await(() -> "3 spins left today".equals(text(activity, R.id.fortune_wheel_spins_left)));

        String reward = spin(activity);
        int coins = server.getCoins(WebSearchLocalAssistant.getAuthToken());
        // The balance equals the reward, so the account holds no coins before the first spin, and
        // the prize must be one of the five amounts.
        assertEquals("+" + coins + " coins", reward);
        assertTrue(Arrays.asList(5, 10, 20, 50, 100).contains(coins));
        await(() -> "2 spins left today".equals(text(activity, R.id.fortune_wheel_spins_left)));

        spin(activity);
        spin(activity);
        await(() -> "0 spins left today".equals(text(activity, R.id.fortune_wheel_spins_left)));
        // Using the last spin sets the finished-today flag, and a further press only shows a
        // toast.
        assertTrue(PrefUtil.getKeyBoolean("fortunewheel_game_finish_today", false));
        activity.findViewById(R.id.fortune_wheel_start).performClick();
        await(() -> "No spins left today. Come back tomorrow.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The taller 900dp screen leaves room for the boxes to be fully shown.
     */
    @Test
    @Config(qualifiers = "h900dp")
    public void boxesShowTheirStatusBySpinsAndOpenWhenReached() throws Exception {
        final FortuneWheelActivity activity = Robolectric.buildActivity(FortuneWheelActivity.class).setup().get();
        // Two boxes are expected, and before any spin the first shows as not done.
        await(() -> ((ViewGroup) activity.findViewById(R.id.boxLinear)).getChildCount() == 2);
        final ViewGroup boxes = activity.findViewById(R.id.boxLinear);
        ImageView image = boxes.getChildAt(0).findViewById(R.id.boxImg);
        await(() -> image.getDrawable() != null);
        TextView status = boxes.getChildAt(0).findViewById(R.id.boxStatus);
        assertEquals("未完成", status.getText().toString());
        for (View view : new View[]{image, status}) {
            assertTrue(fullyShown(view));
        }

        spin(activity);
        // One spin reaches the first box, which becomes claimable, while the second box shows its
        // progress as 1 of 3.
        await(() -> "领取".equals(((TextView) ((ViewGroup) activity.findViewById(R.id.boxLinear)).getChildAt(0)
                .findViewById(R.id.boxStatus)).getText().toString()));
        ViewGroup reached = activity.findViewById(R.id.boxLinear);
        TextView firstBox = reached.getChildAt(0).findViewById(R.id.boxStatus);
        assertEquals("1/3", ((TextView) reached.getChildAt(1).findViewById(R.id.boxProgress)).getText().toString());
        int before = server.getCoins(WebSearchLocalAssistant.getAuthToken());
        firstBox.performClick();
        await(() -> "已领取".equals(firstBox.getText().toString()));
        // Claiming the first box adds 10 coins on the server and marks the box as claimed.
        assertEquals(before + 10, server.getCoins(WebSearchLocalAssistant.getAuthToken()));

        // The second box is short of its three spins, so clicking it only shows a toast.
        reached.getChildAt(1).findViewById(R.id.boxStatus).performClick();
        await(() -> "不符合领取条件".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reminderShowsWhileTheSettingIsOnAndOpensTheWheel() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before the setting is touched, the reminder is posted under id 731, and its view shows
        // the three remaining spins.
        FortuneWheelNotifyManager.getInst().showNotificationOnCertainConditions();
        await(() -> shadowOf(manager).getNotification(731) != null);
        Notification reminder = shadowOf(manager).getNotification(731);
        // Applying the notification's RemoteViews into a throwaway parent inflates real views
        // whose texts and clicks can be checked.
        View shown = reminder.contentView.apply(context, new FrameLayout(context));
        assertEquals("剩余3次", ((TextView) shown.findViewById(R.id.remain_num)).getText().toString());
        shown.findViewById(R.id.root_view).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wheel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FortuneWheelActivity.class.getName(), wheel.getComponent().getClassName());

        FortuneWheelSetting setting = Robolectric.buildActivity(FortuneWheelSetting.class).setup().get();
        // Clicking the checkbox turns the setting off, which cancels the shown reminder.
        setting.findViewById(R.id.checkbox_enable).performClick();
        assertNull(shadowOf(manager).getNotification(731));
        FortuneWheelNotifyManager.getInst().showNotificationOnCertainConditions();
        // The short real sleep and the idle give any background work from the call time to post
        // before the test checks that nothing appeared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(731));
    }
}

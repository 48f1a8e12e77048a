/*
 * Drives the task centre screens through Robolectric against a local AppServer, which each test's
 * setup seeds with two video tasks and one box reward for the app's auth token, with "watch3"
 * already finished. Each test opens a screen and waits with await and settle until the server's
 * replies reach the views. It then clicks and checks both the text shown and the coins the server
 * records for the token. Task rows are read by adapter position, so positions 1 to 3 rely on the
 * list holding four items, which openTaskCentre waits for before returning.
 */
package com.daltedex.smartdialer.hometown;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.hometown.fragments.TaskCenterBoxRedpacketFragment;
import com.daltedex.smartdialer.hometown.views.TaskCenterEntranceView;
import com.daltedex.smartdialer.hometown.views.TaskTimelineView;
import com.daltedex.smartdialer.retrofit.NetHandler;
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

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every row of the task centre is laid out. */
@Config(qualifiers = "h1200dp")
public class TaskCentreTest extends AppTest {
    /**
     * A fresh server per test, stopped in stopServer, so rewards and coins never carry over
     * between tests.
     */
    private AppServer server;
    /**
     * The token the app sends with its requests; the server keys rewards, finished tasks and coins
     * by it.
     */
    private String token;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // The web domain must point at the local server before any screen or NetHandler call
        // issues a request.
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        token = WebSearchLocalAssistant.getAuthToken();
        // Rewards are 10, 20 and 50 coins, and only box1 has the last flag set; claiming all three
        // adds up to the 80 coins the box test waits for.
        server.addTaskCentreReward(token, "watch3", "Watch 3 videos", 10, false);
        server.addTaskCentreReward(token, "watch5", "Watch 5 videos", 20, false);
        server.addTaskCentreReward(token, "box1", "Treasure box", 50, true);
        // Only watch3 starts out finished, so its row can be claimed while the watch5 row cannot.
        server.finishTaskCentreTask(token, "watch3", 12);
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.task_center_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String action(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private TaskCenterActivity openTaskCentre() throws Exception {
        final TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // The activity is final because the lambda reads it; waiting for four items makes
        // positions 1 to 3 valid in the tests.
        await(() -> ((RecyclerView) activity.findViewById(R.id.task_center_list)).getAdapter().getItemCount() == 4);
        settle();
        return activity;
    }

    @Test
    public void entranceShowsTodaysRewardsAndBarragesAndOpensTheTaskCentre() throws Exception {
        // Claims watch3 through the app's own network code before any view exists, and expects
        // result code 2000. The sub-title count of 1 and the 10 in the rolling text come from this
        // claim.
        assertEquals(2000, NetHandler.getInst().applyHometownAward("watch3").toBlocking().first().resultCode);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final TaskCenterEntranceView entrance = new TaskCenterEntranceView(host);

        // toBlocking makes the fetch synchronous, so bind sees the server's data before the
        // asserts.
        entrance.bind(NetHandler.getInst().fetchTaskCenterExtraInfo().toBlocking().first().result);
        entrance.startBarrages();

        assertEquals("今日已有1人提现成功", ((TextView) entrance.findViewById(R.id.layout_task_center_entrance_sub_title)).getText().toString());
        // The rolling text changes over time, so the test waits for the wanted line instead of
        // asserting at once.
        await(() -> "刚刚有人领取了10金币".equals(((TextView) entrance.findViewById(R.id.layout_task_center_entrance_rolling)).getText().toString()));
        entrance.stopBarrages();
        entrance.findViewById(R.id.btn_full_screen).performClick();
        // The full-screen button starts the task centre from the host activity, so the host's
        // shadow records the intent.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void finishedTaskClaimsOnceAndUnfinishedOneStartsItsVideo() throws Exception {
        final TaskCenterActivity activity = openTaskCentre();
        assertEquals("领取", action(activity, 1, R.id.holder_task_center_action));
        TextView notBegun = (TextView) row(activity, 2).findViewById(R.id.holder_task_center_action);
        assertEquals("未开始", notBegun.getText().toString());
        // getCurrent picks the drawable for the view's present state, and its color is the
        // background the text is checked against.
        int background = ((GradientDrawable) notBegun.getBackground().getCurrent()).getColor().getDefaultColor();
        // Requires a contrast ratio of at least 3 between the label's text and its background.
        assertTrue(ColorUtils.calculateContrast(notBegun.getCurrentTextColor(), background) >= 3);

        // The first click claims watch3, so the server's coins go from 0 to 10 and the label
        // changes.
        row(activity, 1).findViewById(R.id.holder_task_center_action).performClick();
        await(() -> server.getCoins(token) == 10);
        await(() -> "已领取".equals(action(activity, 1, R.id.holder_task_center_action)));
        // A second click on the claimed row must not pay again: after settle the coins are still
        // 10.
        row(activity, 1).findViewById(R.id.holder_task_center_action).performClick();
        settle();
        assertEquals(10, server.getCoins(token));

        // After the claim, row 2 is expected to show a different label from before, with its
        // extra-award view visible.
        assertEquals("去完成", action(activity, 2, R.id.holder_task_center_action));
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.holder_task_center_extra_award).getVisibility());
        row(activity, 2).findViewById(R.id.holder_task_center_action).performClick();
        // The video screen is started through the application context, so the application's
        // shadow, not the activity's, holds the intent.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FancyBrowserVideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void boxOpensOnceTheTasksAreDoneAndTheTimelineMarksRewardedDays() throws Exception {
        // With watch5 also finished and watch3 claimed here (10 coins), only watch5 and the box
        // remain for the screen to pay out.
        server.finishTaskCentreTask(token, "watch5", 20);
        assertEquals(2000, NetHandler.getInst().applyHometownAward("watch3").toBlocking().first().resultCode);
        // The test expects this to mark the fourth day slot of the timeline and leave the third
        // unmarked.
        server.addRewardDay(token, 2);
        final TaskCenterActivity activity = openTaskCentre();
        // The box stays locked while watch5 is unclaimed.
        assertEquals("未解锁", action(activity, 3, R.id.holder_task_center_box_action));

        row(activity, 2).findViewById(R.id.holder_task_center_action).performClick();
        // Claiming watch5 adds 20 coins and unlocks the box.
        await(() -> "开启".equals(action(activity, 3, R.id.holder_task_center_box_action)));
        row(activity, 3).findViewById(R.id.holder_task_center_box_action).performClick();
        // 10 from watch3, 20 from watch5 and 50 from the box make 80.
        await(() -> server.getCoins(token) == 80);
        await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(TaskCenterBoxRedpacketFragment.class.getSimpleName()) instanceof TaskCenterBoxRedpacketFragment);

        TaskTimelineView timeline = (TaskTimelineView) activity.findViewById(R.id.task_center_timeline);
        assertEquals(View.VISIBLE, timeline.findViewById(R.id.layout_task_timeline_someday4).findViewById(R.id.layout_task_someday_has_data_icon).getVisibility());
        assertEquals(View.GONE, timeline.findViewById(R.id.layout_task_timeline_someday3).findViewById(R.id.layout_task_someday_has_data_icon).getVisibility());
    }
}

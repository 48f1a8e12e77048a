/*
 * Opens the personal tab of the main tab activity against a local AppServer and checks the
 * balances, tasks, asset and message entries, the daily auto sign-in and the error page. Before
 * each test the server starts, the app's web domain is pointed at it, and the wallet for the app's
 * auth token is set to 1234 cash and 56 coins. The server is stopped after each test. The tab
 * loads its data asynchronously, so every check on server data waits through await.
 */
package com.daltedex.smartdialer.v6;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoWalletManager;
import com.daltedex.smartdialer.v6.signInPackage.AutoSignInDialogFragment;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.voip.c2c.assetinfo.view.AssetCenter;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfitTabTest extends AppTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        // Seeds the wallet for the same token the app sends, so the tab reads these numbers back.
        server.setWallet(WebSearchLocalAssistant.getAuthToken(), 1234, 56);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicking the tab bar child at index FRAGMENT_PERSONAL switches to the personal tab.
     */
    private static TPDTabActivity openProfitTab() {
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.tab_bar)).getChildAt(TPDTabActivity.FRAGMENT_PERSONAL).performClick();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(TPDTabActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsTheServersBalancesAndTasks() throws Exception {
        server.addTask(WebSearchLocalAssistant.getAuthToken(), "Read today's news", 10);
        final TPDTabActivity activity = openProfitTab();

        // The server's 1234 appears as 12.34, that is divided by 100 with two decimals, while the
        // 56 coins show unchanged.
        await(() -> "12.34".equals(text(activity, R.id.change_item_num)));
        assertEquals("56", text(activity, R.id.coin_item_num));
        await(() -> fullyShown(activity.findViewById(R.id.change_item)) && fullyShown(activity.findViewById(R.id.tasks_ui_recyclerview)));
        RecyclerView tasks = activity.findViewById(R.id.tasks_ui_recyclerview);
        await(() -> tasks.getAdapter() != null);
        // A manual measure and a layout at 1080 by 1920 make the RecyclerView create the item
        // views that getChildAt reads.
        tasks.measure(0, 0);
        tasks.layout(0, 0, 1080, 1920);
        // The one task added on the server comes first. The adapter holds three items, the second
        // of them an invite entry the server was not given.
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals("Read today's news", text(tasks.getChildAt(0), R.id.profit_item_title));
        assertEquals("+10 coins", text(tasks.getChildAt(0), R.id.profit_item_reward));
        assertEquals("Invite WeChat friends", text(tasks.getChildAt(1), R.id.profit_item_title));
    }

    @Test
    public void balancesOpenTheirAssetPageAndTheBellTheMessages() throws Exception {
        // Once logged in, the balance items open the asset center with the type coin or cash.
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        TPDTabActivity activity = openProfitTab();
        await(() -> activity.findViewById(R.id.change_item) != null);

        activity.findViewById(R.id.coin_item).performClick();
        Intent coin = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssetCenter.class.getName(), coin.getComponent().getClassName());
        assertEquals("coin", coin.getStringExtra(AssetCenter.EXTRA_TYPE));
        activity.findViewById(R.id.change_item).performClick();
        assertEquals("cash", shadowOf(activity).getNextStartedActivity().getStringExtra(AssetCenter.EXTRA_TYPE));

        // The bell's count hint is hidden while there are no unread wallet messages and appears
        // once the count is 3.
        assertEquals(View.GONE, activity.findViewById(R.id.bell_num_hint_tv).getVisibility());
        FuWuHaoWalletManager.getInstance().setWalletUnreadMsgCount(3);
        await(() -> activity.findViewById(R.id.bell_num_hint_tv).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.icon_bell).performClick();
        Intent bell = shadowOf(activity).getNextStartedActivity();
        assertEquals(FuWuHaoDetailActivity.class.getName(), bell.getComponent().getClassName());
        assertEquals("qianbao", bell.getStringExtra("service_id"));
        assertEquals("From_MessageActivity", bell.getStringExtra("fuwuhao_intent_from"));
        // The wallet manager is a shared instance, so the count is reset for the tests that
        // follow.
        FuWuHaoWalletManager.getInstance().setWalletUnreadMsgCount(0);
    }

    @Test
    public void autoSignInShowsTheRewardOnceADay() throws Exception {
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        TPDTabActivity activity = openProfitTab();
        String tag = AutoSignInDialogFragment.class.getSimpleName();
        // The dialog is found by a tag equal to its class's simple name.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AutoSignInDialogFragment dialog = (AutoSignInDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals("Signed in today: +5 coins", text(dialog.getDialog().getWindow().getDecorView(), R.id.auto_sign_in_reward));
        dialog.getDialog().findViewById(R.id.auto_sign_in_ok).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null);
        // The 56 seeded coins plus the 5 from the sign-in give 61 on the server.
        assertEquals(61, server.getCoins(WebSearchLocalAssistant.getAuthToken()));

        LinearLayout tabBar = activity.findViewById(R.id.tab_bar);
        // Leaving the tab and returning reloads the balance, now 61, and does not show the sign-in
        // dialog a second time that day.
        tabBar.getChildAt(TPDTabActivity.FRAGMENT_DATAPLAN).performClick();
        tabBar.getChildAt(TPDTabActivity.FRAGMENT_PERSONAL).performClick();
        await(() -> "61".equals(text(activity, R.id.coin_item_num)));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void withoutTheServerTheErrorPageShowsAndRetryLoads() throws Exception {
        // With the server down before the tab opens, the error page and its retry button are
        // expected.
        server.stop();
        final TPDTabActivity activity = openProfitTab();
        await(() -> activity.findViewById(R.id.web_error_retry) != null);
        await(() -> fullyShown(activity.findViewById(R.id.web_error_retry)));

        // The restarted server may listen at a new address, so the domain is set again before the
        // retry.
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        activity.findViewById(R.id.web_error_retry).performClick();
        await(() -> activity.findViewById(R.id.tasks_ui_recyclerview).getVisibility() == View.VISIBLE);
        // After the retry the tasks list shows and the hint layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.hint_fragment_layout).getVisibility());
        assertNotNull(((RecyclerView) activity.findViewById(R.id.tasks_ui_recyclerview)).getAdapter());
    }
}

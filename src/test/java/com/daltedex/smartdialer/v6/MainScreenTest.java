package com.daltedex.smartdialer.v6;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.hometown.views.VideoTaskView;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoServiceManager;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.smartdialer.v6.utils.TabButtonUtils;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    @Test
    public void tappingATabShowsItsFragmentAndSignalsTheSwitch() throws Exception {
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        List<Integer> switches = new ArrayList<>();
        activity.getSignalCenter().tabSwitchSignal.subscribe(switches::add);
        LinearLayout tabBar = activity.findViewById(R.id.tab_bar);
        assertEquals(3, tabBar.getChildCount());
        assertTrue(tabBar.getChildAt(0) instanceof TPDTabButton);
        assertEquals(Integer.valueOf(TPDTabActivity.FRAGMENT_DATAPLAN), activity.getSignalCenter().startingTabSignal.getValue());

        tabBar.getChildAt(TPDTabActivity.FRAGMENT_LIVE).performClick();

        assertEquals(1, switches.size());
        assertEquals(TPDTabActivity.FRAGMENT_LIVE, (int) switches.get(0));
        assertTrue(tabBar.getChildAt(TPDTabActivity.FRAGMENT_LIVE).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_0").isHidden());
        assertNotNull(activity.findViewById(R.id.navigation_bar));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_bar).getVisibility());
    }

    private static TPDTabButton tabButton() {
        return (TPDTabButton) SkinManager.getInst().inflate(RuntimeEnvironment.getApplication(), R.layout.btn_tab_bar);
    }

    @Test
    public void unreadCountBadge() {
        TPDTabButton button = tabButton();
        TabButtonUtils.onUnReadMessageCountChange(TPDTabActivity.FRAGMENT_LIVE, 120, button);
        assertEquals("99+", button.redDot.getText().toString());
        assertEquals(View.VISIBLE, button.redDot.getVisibility());
        TabButtonUtils.onUnReadMessageCountChange(TPDTabActivity.FRAGMENT_LIVE, 7, button);
        assertEquals("7", button.redDot.getText().toString());
        TabButtonUtils.onUnReadMessageCountChange(TPDTabActivity.FRAGMENT_LIVE, 0, button);
        assertEquals(View.INVISIBLE, button.redDot.getVisibility());

        // Off the live tab, before today's guide is seen, the count is left alone.
        TabButtonUtils.onUnReadMessageCountChange(TPDTabActivity.FRAGMENT_DATAPLAN, 5, button);
        assertEquals(View.INVISIBLE, button.redDot.getVisibility());
    }

    @Test
    public void dailyLabelThenNewTweetsBadge() throws Exception {
        TPDTabButton button = tabButton();
        HometownMessageNotifyBean bean = new HometownMessageNotifyBean();
        bean.mHaveNewTweet = 1;

        TabButtonUtils.onMessageNotifyRetrieved(TPDTabActivity.FRAGMENT_DATAPLAN, bean, button);
        settle();
        assertEquals("领现金", button.redDot.getText().toString());

        PrefUtil.setKey("tabbar_red_per_day_guide_date", DateFormat.getDateInstance().format(new Date()));
        TabButtonUtils.onMessageNotifyRetrieved(TPDTabActivity.FRAGMENT_DATAPLAN, bean, button);
        settle();
        assertEquals("10+", button.redDot.getText().toString());
        assertEquals(View.VISIBLE, button.redDot.getVisibility());

        TabButtonUtils.onMessageNotifyRetrieved(TPDTabActivity.FRAGMENT_LIVE, bean, button);
        settle();
        assertEquals(View.INVISIBLE, button.redDot.getVisibility());
        assertEquals("", button.redDot.getText().toString());
    }

    @Test
    public void openingTheLiveTabMarksTheDailyLabelSeen() throws Exception {
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        settle();
        TPDTabButton live = (TPDTabButton) ((LinearLayout) activity.findViewById(R.id.tab_bar)).getChildAt(TPDTabActivity.FRAGMENT_LIVE);
        assertEquals("领现金", live.redDot.getText().toString());

        live.performClick();
        settle();

        assertEquals(View.INVISIBLE, live.redDot.getVisibility());
    }

    @Test
    public void liveBadgeFollowsTheServersNewTweetsAndUnreadMessages() throws Exception {
        AppServer server = AppServer.start();
        try {
            PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
            AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
            PrefUtil.setKey("tabbar_red_per_day_guide_date", DateFormat.getDateInstance().format(new Date()));
            DBHandler.getInstance().markAllRead();
            TPSDKClientImpl.getInstance().updateFuWuHaoCallLog(null);
            ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
            TPDTabButton live = (TPDTabButton) ((LinearLayout) controller.get().findViewById(R.id.tab_bar)).getChildAt(TPDTabActivity.FRAGMENT_LIVE);
            settle();
            assertEquals("", live.redDot.getText().toString());

            server.addTweet("u1", "Spring in the village", null);
            controller.pause().resume();
            await(() -> "10+".equals(live.redDot.getText().toString()));
            // Told once, the new tweets stay on the badge until the live tab shows them.
            LinearLayout tabBar = controller.get().findViewById(R.id.tab_bar);
            tabBar.getChildAt(TPDTabActivity.FRAGMENT_PERSONAL).performClick();
            settle();
            assertEquals("10+", live.redDot.getText().toString());

            // A service account's message counts with the chat's in the chat SDK's unread count.
            DBHandler.getInstance().receiveMessage(new PublicNumberMessage("b1", "bank", 1, 4, 1, 0,
                    System.currentTimeMillis(), "{\"title\":\"Bill\"}"), "Bank");
            DBHandler.getInstance().receiveMessage("hi");
            await(() -> "2".equals(live.redDot.getText().toString()));
            DBHandler.getInstance().markAllRead();
            controller.pause().resume();
            settle();
            assertEquals("1", live.redDot.getText().toString());
            FuWuHaoServiceManager.getInst().getService("bank").markRead();
        } finally {
            server.stop();
            TPSDKClientImpl.getInstance().updateFuWuHaoCallLog(null);
        }
    }

    @Test
    public void codeBuiltLayoutsComeFromNewL() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        SkinManager skins = SkinManager.getInst();

        ListCheckItem row = (ListCheckItem) skins.inflate(ctx, R.layout.listitem_contact);
        row.setChecked(true);
        assertTrue(((android.widget.Checkable) row.findViewById(R.id.check)).isChecked());
        assertNotNull(row.findViewById(R.id.listitem_divider));

        View bar = skins.inflate(ctx, R.layout.comp_funcbar_websearch);
        assertTrue(bar.findViewById(com.daltedex.module_ots.R.id.funcbar_back) != null);
        assertEquals("Settings", ((TextView) bar.findViewById(com.daltedex.module_ots.R.id.setting)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.refresh).getVisibility());

        View video = skins.inflate(ctx, R.layout.layout_task_center_video_view);
        assertTrue(video instanceof VideoTaskView);
        assertNotNull(video.findViewById(R.id.tv_count_down));

        assertNotNull(tabButton().redDot);
        // Other layouts are inflated from their files.
        assertFalse(skins.inflate(ctx, R.layout.activity_app_list) instanceof TPDTabButton);
        assertNotNull(skins.inflate(ctx, R.layout.activity_app_list).findViewById(R.id.main_fragment));
    }
}

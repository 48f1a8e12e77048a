/*
 * Drives the red packet ad and gold egg flows against a local AppServer. Each test has the server
 * hold a house ad, switches or an egg config, lets the app fetch it through
 * RedpacketAdDataManagerImpl or GoldEggConfigManager, then checks what is cached, what is shown
 * and what is started on a click. stopServer also clears the data manager's singleton, so cached
 * ads do not pass from one test to the next. Fetches finish asynchronously, so the checks that
 * depend on them go through await first.
 */
package com.daltedex.smartdialer.feeds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.feeds.model.GoldEggConfigManager;
import com.daltedex.smartdialer.feeds.model.RedpacketAdDataManagerImpl;
import com.daltedex.smartdialer.feeds.util.GoldEggHelper;
import com.daltedex.smartdialer.feedsNew.FindNewsBrowserActivity;
import com.daltedex.smartdialer.feedsNew.GoldEggBrowserActivity;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.google.gson.Gson;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedpacketAdTest extends AppTest {
    /**
     * Ad slot used by every test; TU + 1 is never given an ad, so it stands for an empty slot.
     */
    private static final int TU = 500;
    private static final String AD_PAGE = "http://ads.example/landing";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        // Set before any fetch, so the app's requests go to this server's address.
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
        // Nulls the static instance kept in mInst, so ads cached by this test are not seen through
        // getInst() in the next.
        ReflectionHelpers.setStaticField(RedpacketAdDataManagerImpl.class, "mInst", null);
    }

    /** Has slot tu's house ad of that size fetched and kept. */
    private static void cacheHouseAd(AppServer server, int tu, int width, int height) throws Exception {
        server.setHouseAd(tu, width, height, AD_PAGE, "view_detail_1", 1);
        RedpacketAdDataManagerImpl.getInst().requestRedpacketAd(RuntimeEnvironment.getApplication(), tu);
        // The fetch is asynchronous, so the helper waits until the manager holds at least one ad
        // for the slot.
        await(() -> RedpacketAdDataManagerImpl.getInst().getAdCount(tu) > 0);
    }

    private static Activity showPopup(int tu, QueryFeedsBonus bonus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedpacketAdDialogActivity.class)
                .putExtra("EXTRA_RED_PACKET_TU", tu)
                .putExtra("EXTRA_RED_PACKET_BONUS", bonus);
        return Robolectric.buildActivity(RedpacketAdDialogActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksTheHouseAdTheServerHolds() throws Exception {
        cacheHouseAd(server, TU, 600, 300);

        assertTrue(RedpacketAdDataManagerImpl.getInst().isNeedShowRedpacketAd(TU));
        assertFalse(RedpacketAdDataManagerImpl.getInst().isNeedShowRedpacketAd(TU + 1));
    }

    @Test
    public void anAdOlderThanHalfAnHourIsNotPicked() throws Exception {
        cacheHouseAd(server, TU, 600, 300);
        // Moves the main looper's clock on 31 minutes, one minute past the half hour in the test
        // name, with no new fetch in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));

        assertFalse(RedpacketAdDataManagerImpl.getInst().isNeedShowRedpacketAd(TU));
    }

    /** Real text and button sizes, so that the buttons are laid out as a user sees them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popupShowsTheBonusWithTheAdAndItsClickOpensThePage() throws Exception {
        cacheHouseAd(server, TU, 600, 300);
        // Gson reads this leniently, so the unquoted names and single-quoted values are accepted;
        // the amount 88 is what the popup must show.
        QueryFeedsBonus bonus = new Gson().fromJson(
                "{result_code:2000,result:{reward_info:[{amount:'88',reward_type:'GOLD_COIN'}]}}", QueryFeedsBonus.class);

        Activity popup = showPopup(TU, bonus);

        // The amount and the label for the GOLD_COIN reward type fill the two halves of the
        // popup's second line.
        assertEquals("88", text(popup, R.id.feeds_red_packet_second_line_number));
        assertEquals("金币", text(popup, R.id.feeds_red_packet_second_line_content));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.redpacket_ad_webcommercialview).getVisibility());
        View detail = popup.findViewById(R.id.redpacket_ad_view_detail);
        // The view-detail button must be wholly on screen and not squeezed below its minimum
        // height, which is why the native graphics mode is set.
        assertTrue(fullyShown(detail) && detail.getHeight() >= detail.getMinimumHeight());
        detail.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindNewsBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AD_PAGE, page.getStringExtra("EXTRA_URL_STRING"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aTallAdShowsFullScreenAndNoAdShowsTheNormalPopup() throws Exception {
        // Height 600 over width 300 makes the ad taller than wide, and the popup then uses the
        // full-screen layout checked next.
        cacheHouseAd(server, TU, 300, 600);

        Activity fullscreen = showPopup(TU, null);
        assertNotNull(fullscreen.findViewById(R.id.redpacket_ad_davic_layout));
        fullscreen.findViewById(R.id.redpacket_ad_webcommercialview).performClick();
        assertEquals(AD_PAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("EXTRA_URL_STRING"));
        // Slot TU + 1 holds no ad, so the same activity falls back to the normal popup with news
        // text and an OK button.
        Activity normal = showPopup(TU + 1, null);
        assertNotNull(normal.findViewById(R.id.redpacket_ad_news_text));
        normal.findViewById(R.id.redpacket_ad_ok).performClick();
        assertTrue(normal.isFinishing());
    }

    @Test
    public void storesTheServersSwitches() throws Exception {
        // The four values come back as two switches on and two off in the asserts below.
        server.setSwitches(1, 0, 1, 0);

        RedpacketAdDataManagerImpl.getInst().updateRedpacketSwitch();

        // float_switch is the last written.
        await(() -> !PrefUtil.getKeyBoolean("float_switch", true));
        // Each default is the opposite of the expected value, so a key that was never written
        // fails its assert.
        assertTrue(PrefUtil.getKeyBoolean("feeds_bottom_switch", false));
        assertTrue(PrefUtil.getKeyBoolean("ots_switch", false));
        assertFalse(PrefUtil.getKeyBoolean("lockscreen_switch", true));
    }

    @Test
    public void goldEggShowsOpensItsPageAndHidesAfterThreeClicks() throws Exception {
        server.setGoldEggConfig("show", "web", "http://egg.example/page");
        GoldEggConfigManager.getInstance().tryCacheConfigFromNetwork();
        // The config fetch is asynchronous, so the egg checks start only after the server's enable
        // state is cached.
        await(() -> "show".equals(GoldEggConfigManager.getInstance().getTemplateData().getEnableState()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View newsList = SkinManager.getInst().inflate(activity, R.layout.activity_find_news_list2);
        ImageView egg = (ImageView) newsList.findViewById(R.id.gold_egg);
        assertEquals(0xff, Color.alpha(((TextView) newsList.findViewById(R.id.txt_dlg_lockscreen_hint_percent)).getCurrentTextColor()));

        // Each of three rounds shows the egg, taps it, and expects it hidden and the egg page
        // opened; only the first round passes true as the last argument.
        for (int click = 0; click < 3; click++) {
            assertTrue(GoldEggHelper.showGoldEgg(activity, egg, click == 0));
            assertEquals(View.VISIBLE, egg.getVisibility());
            egg.performClick();
            assertEquals(View.GONE, egg.getVisibility());
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(GoldEggBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://egg.example/page", page.getStringExtra("EXTRA_URL_STRING"));
        }
        // After the third tap the bonus is fetched in the background, and the server's reward
        // amount of 20 is read from its first reward entry.
        await(() -> GoldEggHelper.getBonus() != null);
        assertEquals("20", GoldEggHelper.getBonus().getResult().getReward_info().get(0).getAmount());
        // With three taps used, showGoldEgg refuses and returns false.
        assertFalse(GoldEggHelper.showGoldEgg(activity, egg, false));
    }
}

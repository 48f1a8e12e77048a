/*
 * Covers sharing. It tests the GeneralShareDialog sheet sending content to each chosen approach,
 * the share presenter paired with two view translators, an invite share that shortens a link on an
 * AppServer, and the rate page. The chat helpers record each share in the static lists
 * WXApiHelpler.sShared and QQShareManager.sShared, and the tests read the last entry. The shared
 * callback appends one line per outcome to mResults, so the kind and order of results can be
 * compared as one string. Host activities are bare Robolectric activities, and dialogs are read
 * through ShadowDialog.
 */
package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.RatePage;
import com.daltedex.smartdialer.voip.GeneralShareDialog;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.voip.ShareInfo;
import com.daltedex.smartdialer.voip.c2c.QQShareManager;
import com.daltedex.smartdialer.wechat.WXApiHelpler;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    /**
     * Outcome log in call order: success lines carry the approach and source, fail lines only the
     * approach, and cancel lines only the source, so the format shows which callback ran.
     */
    private final List<String> mResults = new ArrayList<>();
    private final IShareCallback mCallback = new IShareCallback() {
        @Override
        public void onShareSucceed(String approach, String source) {
            mResults.add("succeed " + approach + " " + source);
        }

        @Override
        public void onShareFail(String approach, String source) {
            mResults.add("fail " + approach);
        }

        @Override
        public void onShareCancel(String approach, String source) {
            mResults.add("cancel " + source);
        }
    };

    /**
     * A bare Activity is enough to host the dialogs and receive the started intents.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sheetHandsTheContentToTheChosenWay() {
        Activity activity = activity();
        // The source "test" comes back as the last word of each success line logged below.
        new GeneralShareDialog(activity, new String[]{"wechat", "qq", "sms", "clipboard"}, "Share it", "Title",
                "Text", "http://127.0.0.1/page", "test", "http://127.0.0.1/img.png", "", null, mCallback).showDialog();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Share it", ((TextView) sheet.findViewById(com.compat.R.id.title)).getText().toString());

        sheet.findViewById(R.id.share_wechat).performClick();
        // The share_wechat button records the url, title, text, the approach friends and the
        // source, in that order.
        assertArrayEquals(new String[]{"http://127.0.0.1/page", "Title", "Text", "friends", "test"},
                WXApiHelpler.sShared.get(WXApiHelpler.sShared.size() - 1));
        sheet.findViewById(R.id.share_qq).performClick();
        assertArrayEquals(new String[]{"Title", "http://127.0.0.1/page", "Text", "http://127.0.0.1/img.png", "qq"},
                QQShareManager.sShared.get(QQShareManager.sShared.size() - 1));
        sheet.findViewById(com.daltedex.module_ots.R.id.share_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is the text, a space, then the url.
        assertEquals("Text http://127.0.0.1/page", sms.getStringExtra("sms_body"));
        sheet.findViewById(com.daltedex.module_ots.R.id.share_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Only three successes are logged, in click order; the clipboard copy adds no line.
        assertEquals("[succeed friends test, succeed qq test, succeed sms test]", mResults.toString());
    }

    @Test
    public void translatorsShowThePreviewThenTheSheetWithThePageContent() throws Exception {
        // The bonus text holds a %s filled from share_bonus_quantity, so "Get %s coins" with "$50"
        // becomes the "Get $50 coins" checked below.
        JSONObject request = new JSONObject()
                .put(GeneralShareDialog.TITLE, "Page title").put(GeneralShareDialog.CONTENT, "Page text")
                .put(GeneralShareDialog.URL, "http://127.0.0.1/p").put(GeneralShareDialog.DLG_TITLE, "Invite")
                .put(GeneralShareDialog.FROM, "page").put(GeneralShareDialog.APPROACHES, new org.json.JSONArray().put("timeline"))
                .put("package_id", "p1").put("version", "0").put("share_bonus_content", "Get %s coins")
                .put("share_bonus_quantity", "$50");

        Activity yellow = activity();
        YellowPageShareViewTranslator yellowView = new YellowPageShareViewTranslator(yellow);
        SharePresenter presenter = new SharePresenter(yellowView);
        // The translator and the presenter refer to each other, so the presenter is set back on
        // the view before share is called.
        yellowView.setSharePresenter(presenter);
        presenter.share(request, mCallback);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Get $50 coins", ((TextView) preview.findViewById(R.id.share_bonus_quantity)).getText().toString());
        // The preview's share button opens the sheet titled from DLG_TITLE, whose timeline button
        // is the one approach listed in APPROACHES.
        preview.findViewById(R.id.share_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Invite", ((TextView) sheet.findViewById(com.compat.R.id.title)).getText().toString());
        sheet.findViewById(R.id.share_timeline).performClick();
        assertArrayEquals(new String[]{"http://127.0.0.1/p", "Page title", "Page text", "timeline", "page"},
                WXApiHelpler.sShared.get(WXApiHelpler.sShared.size() - 1));
        // Sharing through the yellow-page translator leaves its host activity running.
        assertFalse(yellow.isFinishing());

        Activity host = activity();
        ShareViewTranslator plain = new ShareViewTranslator(host);
        presenter = new SharePresenter(plain);
        plain.setSharePresenter(presenter);
        // put changes the same request and returns it, so this reuses every field with only
        // version set to 1.
        presenter.share(request.put("version", "1"), mCallback);
        assertEquals("Get $50 coins", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share_bonus_quantity)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Closing the plain translator's preview finishes its host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void inviteShareShortensTheLinkOnTheServerAndSharesIt() throws Exception {
        // The server is started inside this test and stopped in finally, so a failed assertion
        // still shuts it down.
        AppServer server = AppServer.start();
        try {
            PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
            PrefUtil.setKey("voip_invite_code", "1234");
            ShareInfo.voipShare(activity(), "test", ShareInfo.SHARE_SMS, "13800138000");
            // The SMS is started only after the short link comes back, so the loop settles up to
            // 50 times until an activity start is queued; peek leaves it in the queue for the read
            // below.
            for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
                settle();
            }
            Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The expected short link is the first one the server hands out, the path /s/0 on its
            // address.
            String shortUrl = "http://" + server.getAddress() + "/s/0";
            assertEquals("smsto:13800138000", sms.getDataString());
            assertEquals("Join me and call for free: " + shortUrl, sms.getStringExtra("sms_body"));

            java.net.HttpURLConnection link = (java.net.HttpURLConnection) new java.net.URL(shortUrl).openConnection();
            // Redirects are not followed, so the short link's Location header can be read; it must
            // carry the invite code stored above.
            link.setInstanceFollowRedirects(false);
            assertTrue(link.getHeaderField("Location").contains("inviteCode=1234"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void ratePageRatesInTheStoreAndSharesWhenLoggedIn() {
        RatePage page = Robolectric.buildActivity(RatePage.class).setup().get();
        // When no one is logged in, the share area is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.share_area).getVisibility());
        page.findViewById(R.id.rate).performClick();
        // The main looper is idled so the toast posted by the rate click is shown before it is
        // read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("No app store is installed.", ShadowToast.getTextOfLatestToast());

        // Once a store package is installed, the rate click opens this app's details page with the
        // intent pinned to that package.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.xiaomi.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        page.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(page).getNextStartedActivity();
        assertEquals("market://details?id=com.daltedex.smartdialer", rate.getDataString());
        assertEquals("com.xiaomi.market", rate.getPackage());

        AccountUtil.login(page, "test");
        // After login, a new page shows the share area, and the shared title sits at index 1 of
        // the recorded entry.
        page = Robolectric.buildActivity(RatePage.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.share_area).getVisibility());
        page.findViewById(R.id.share_icon_wechat).performClick();
        assertEquals("Try this dialer", WXApiHelpler.sShared.get(WXApiHelpler.sShared.size() - 1)[1]);
        page.findViewById(com.daltedex.module_ots.R.id.funcbar_back).performClick();
        assertTrue(page.isFinishing());
    }
}

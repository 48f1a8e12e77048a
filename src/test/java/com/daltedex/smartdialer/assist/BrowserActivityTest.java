/*
 * Opens BrowserActivity with an intent from IntentUtil.viewLinkInOurWebPage, then inspects the
 * WebView through ShadowWebView. Events are delivered by calling the installed chrome and web
 * clients directly, since no real page loads. The tests cover the title and back handling, the
 * generalBridge JavaScript interface, load and SSL errors with retry, and the intents started in
 * response.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.voip.GeneralBridge;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowserActivityTest extends AppTest {
    /**
     * A packaged asset URL, so the page needs no server.
     */
    private static final String PAGE = "file:///android_asset/page.html";

    private BrowserActivity start(String url) {
        // Only the URL varies. The other arguments are the same null and false values for every
        // test.
        Intent intent = IntentUtil.viewLinkInOurWebPage(url, null, false, false, false);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent);
        return controller.setup().get();
    }

    /**
     * The shadow is looked up each time, so it always reflects the activity's current WebView.
     */
    private static ShadowWebView web(BrowserActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.browser));
    }

    @Test
    public void opensThePageShowsItsTitleAndBackGoesBackThenCloses() {
        BrowserActivity activity = start(PAGE);
        WebView webView = activity.findViewById(R.id.browser);
        assertEquals(PAGE, web(activity).getLastLoadedUrl());

        // Calling the chrome client by hand stands in for the page reporting its title.
        web(activity).getWebChromeClient().onReceivedTitle(webView, "My page");
        assertEquals("My page", ((TextView) activity.findViewById(com.compat.R.id.title)).getText().toString());

        // With history available, back must call goBack once and keep the activity. Without
        // history, the same tap must finish it.
        web(activity).setCanGoBack(true);
        activity.findViewById(com.daltedex.module_ots.R.id.back).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        web(activity).setCanGoBack(false);
        activity.findViewById(com.daltedex.module_ots.R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsTheGeneralBridge() throws Exception {
        BrowserActivity activity = start(PAGE);
        GeneralBridge bridge = (GeneralBridge) web(activity).getJavascriptInterface("generalBridge");

        bridge.showMessageToast("Hello from the page", 0);
        // The toast is expected only after pending work runs.
        settle();
        assertEquals("Hello from the page", ShadowToast.getTextOfLatestToast());

        // The dialog request is made from a separate thread, as page calls can arrive off the main
        // thread. After join, settle runs whatever the bridge posted, so the dialog exists before
        // it is read.
        Thread pageThread = new Thread(() -> bridge.showDialog("{\"title\":\"Asked\",\"message\":\"Sure?\"}"));
        pageThread.start();
        pageThread.join();
        settle();
        assertEquals("Sure?", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.daltedex.feedsnews.R.id.msg)).getText().toString());

        // The page asks for NEW_TASK and GRANT_READ_URI_PERMISSION, but the started intent is
        // expected to carry only NEW_TASK, while the "note" field arrives as a string extra.
        bridge.sendIntent("{\"action\":\"android.intent.action.VIEW\",\"note\":\"x\",\"flags\":" + (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION) + "}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("x", sent.getStringExtra("note"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sent.getFlags());
        bridge.sendIntent("{\"className\":\"" + SettingsCommonActivity.class.getName() + "\"}");
        // Naming SettingsCommonActivity by class must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With activity checking on, Robolectric throws for an intent that resolves to no
        // activity, so the next call passes only if the bridge copes with the unknown class.
        // Checking is turned back off afterwards.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.sendIntent("{\"className\":\"com.daltedex.smartdialer.NoSuchActivity\"}");
        shadowOf(activity.getApplication()).checkActivities(false);

        // pushWeb must open a new BrowserActivity with the URL in EXTRA_TARGET_FORWARD_URL.
        bridge.pushWeb("{\"url\":\"http://127.0.0.1/next.html\",\"title\":\"Next\"}");
        Intent pushed = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next.html", pushed.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL));
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoadsAgain() {
        BrowserActivity activity = start("http://127.0.0.1:9/none.html");
        WebView webView = activity.findViewById(R.id.browser);
        // The load failure is delivered by hand, so the test does not depend on the address really
        // failing.
        web(activity).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://127.0.0.1:9/none.html");

        assertEquals(View.GONE, webView.getVisibility());
        View retry = activity.findViewById(R.id.web_error_retry);
        assertTrue(retry.isShown());

        // Loading another URL first means that, after retry, the last loaded URL is the failed one
        // only if retry reloaded it.
        webView.loadUrl("about:blank");
        retry.performClick();
        assertEquals("http://127.0.0.1:9/none.html", web(activity).getLastLoadedUrl());
        assertFalse(retry.isShown());
        // Finishing the page must make the WebView visible again.
        web(activity).getWebViewClient().onPageFinished(webView, "http://127.0.0.1:9/none.html");
        assertEquals(View.VISIBLE, webView.getVisibility());

        boolean[] proceeded = {false};
        // The handler records proceed. It must stay false, because a date-invalid certificate must
        // not be accepted and must bring the error view back.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        SslError outOfDate = new SslError(SslError.SSL_DATE_INVALID, new SslCertificate("page", "issuer", "", ""), "https://127.0.0.1/");
        web(activity).getWebViewClient().onReceivedSslError(webView, handler, outOfDate);
        assertFalse(proceeded[0]);
        assertTrue(retry.isShown());
    }
}

/*
 * Checks notifications, their tap intents, and broadcast handling through Robolectric's
 * notification manager and PendingIntent shadows. Notifications are posted through the app's
 * helpers and read back by id. Custom layouts are inflated from their RemoteViews with shown and
 * timesShown, and taps are checked through the intents saved in contentIntent. Broadcast tests
 * send an intent, idle the main looper so receivers run, then read the next started activity from
 * the application shadow.
 */
package com.daltedex.smartdialer.bibiproxy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.smartdialer.AndroidOHandler;
import com.daltedex.smartdialer.TService;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.daltedex.smartdialer.feeds.model.PushNewsManager;
import com.daltedex.smartdialer.hometown.MessageActivity;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.NotificationCenter;
import com.daltedex.smartdialer.utils.notificationutil.NotificationUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Reads the intent saved in the notification's tap PendingIntent without sending it.
     */
    private static Intent tapped(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private String shown(Notification notification, int id) {
        // A throwaway parent, since apply needs one to inflate the RemoteViews layout.
        FrameLayout parent = new FrameLayout(context);
        View view = notification.contentView.apply(context, parent);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** How many of the texts that the view shows hold text. */
    private static int timesShown(View view, String text) {
        // A hidden view, whether GONE or INVISIBLE, counts zero together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Each visible TextView counts once if its text contains the given text, however often the
        // text repeats in it. The count then adds up over all children, so two visible TextViews
        // holding "First story" give 2.
        int count = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += timesShown(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    @Test
    public void postedNotificationsCarryTheirContentAndTheirTap() throws Exception {
        Intent page = new Intent(context, BrowserActivity.class);
        NotificationCenter.generalNotification(NotificationCenter.WEBSEARCH_ID, "ticker", "My title", "My text", page, true);
        Notification plain = notifications().getNotification(NotificationCenter.WEBSEARCH_ID);
        assertEquals("My title", shadowOf(plain).getContentTitle().toString());
        assertEquals("My text", shadowOf(plain).getContentText().toString());
        assertEquals(BrowserActivity.class.getName(), tapped(plain).getComponent().getClassName());
        // A second notification under another id, with a "page" extra, must leave the first
        // notification's tap intent without that extra.
        NotificationCenter.generalNotification(NotificationCenter.HOMETOWN_PUSH_ID, "ticker", "Other", "Other text",
                new Intent(context, BrowserActivity.class).putExtra("page", "other"), true);
        assertNull(tapped(plain).getStringExtra("page"));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationCenter.WEBSEARCH_ID);
        // Once cancelled, the notification must be gone from the manager.
        assertNull(notifications().getNotification(NotificationCenter.WEBSEARCH_ID));

        NotificationCenter.showStatusbarMessage(new StatusbarToast("t1", "statusbar_user_define_style_1", "Sale", "Half price", null, false));
        Notification toast = notifications().getNotification(NotificationCenter.STATUS_BAR_NOTIFICATION_ID);
        assertEquals("Sale", shown(toast, com.compat.R.id.title));
        assertEquals("Half price", shown(toast, com.daltedex.ads.naga.R.id.content));
        // The status-bar message must be posted as not clearable.
        assertTrue((toast.flags & Notification.FLAG_NO_CLEAR) != 0);

        // The message is split on "##": the first part names the style and the rest are headlines.
        // The notification is posted under the id of the R.drawable.notification_zao_bao resource.
        NotificationUtil.doSendNotificationInstant(new JSONObject()
                .put("title", "Morning news").put("notification", new JSONObject().put("msg", "zaobao##First story##Second story##Third story"))
                .put("link", new JSONObject().put("url", "http://127.0.0.1/news")).put("stat_key", "k").put("service_id", "s"), false);
        Notification news = notifications().getNotification(R.drawable.notification_zao_bao);
        assertEquals("Morning news", shown(news, com.compat.R.id.title));
        assertEquals("First story", shown(news, R.id.tv_content1));
        assertEquals("Second story", shown(news, R.id.tv_content2));
        View newsView = news.contentView.apply(context, new FrameLayout(context));
        // Each of the three headlines, including the third, must be visible exactly once in the
        // inflated view.
        for (String headline : new String[]{"First story", "Second story", "Third story"}) {
            assertEquals(1, timesShown(newsView, headline));
        }
        Intent newsPage = tapped(news);
        assertEquals(TouchLifePageActivity.class.getName(), newsPage.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", newsPage.getStringExtra("EXTRA_URL_STRING"));

        Intent target = new Intent(context, BrowserActivity.class).putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL, "http://127.0.0.1/hot");
        PushNewsManager.getIns().pushNotification(context, "Hot", "Hot news", target);
        // Pushed news is posted under id 701.
        Notification push = notifications().getNotification(701);
        assertEquals("Hot", shadowOf(push).getContentTitle().toString());
        // Sending the PendingIntent and idling the main looper runs whatever it targets, and the
        // page that finally opens must carry the forwarded URL.
        push.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/hot", opened.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL));
    }

    @Test
    public void newMessageNotificationOpensTheMessages() {
        AccountUtil.login(context, "test");
        DBHandler.getInstance().receiveMessage("Hello");
        new NotifyHandler().showNewMessageNotification();

        // The local user maps to id 8181, and "user0" maps to -1.
        int id = NotifyHandler.genNotificationId(AccountUtil.LOCAL_USER_ID);
        assertEquals(8181, id);
        assertEquals(-1, NotifyHandler.genNotificationId("user0"));
        Notification message = notifications().getNotification(id);
        assertNotNull(message);
        // The tap opens a back stack: TPDTabActivity underneath, MessageActivity on top.
        Intent[] stack = shadowOf(message.contentIntent).getSavedIntents();
        assertEquals(TPDTabActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), stack[1].getComponent().getClassName());
        // Opening the messages screen must mark the received message as read.
        Robolectric.buildActivity(MessageActivity.class, stack[1]).setup();
        assertEquals(0, DBHandler.getInstance().getUnreadMessageCount());
    }

    @Test
    public void kickOffLogsOutAndOffersToLogInAgainOrGoBack() {
        AccountUtil.login(context, "test");
        // The kickoff broadcast, with its category, is only delivered when the main looper idles.
        context.sendBroadcast(new Intent("com.daltedex.smartdialer.andes.kickoff").addCategory("kickoff"));
        ShadowLooper.idleMainLooper();
        assertFalse(AccountUtil.isLogged());
        Intent kickOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KickOffDialogActivity.class.getName(), kickOff.getComponent().getClassName());

        // Each dialog activity is built from the same kickoff intent. The positive button logs
        // back in and closes it, and the negative button opens TPDTabActivity and closes it.
        Activity again = Robolectric.buildActivity(KickOffDialogActivity.class, kickOff).setup().get();
        ShadowDialog.getLatestDialog().findViewById(com.daltedex.feedsnews.R.id.positiveBtn).performClick();
        assertTrue(AccountUtil.isLogged());
        assertTrue(again.isFinishing());

        Activity back = Robolectric.buildActivity(KickOffDialogActivity.class, kickOff).setup().get();
        ShadowDialog.getLatestDialog().findViewById(com.daltedex.feedsnews.R.id.negativeBtn).performClick();
        assertEquals(TPDTabActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());

        // Started from a service context, so the intent must carry FLAG_ACTIVITY_NEW_TASK, which
        // Android requires when starting an activity from outside an activity.
        KickOffDialogActivity.start(Robolectric.buildService(TService.class).create().get());
        kickOff = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((kickOff.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void registeredReceiversHearTheirActionsAndTheRelayForwards() {
        // A dynamically registered receiver must turn the walkie-talkie web action into a browser
        // page with the given URL.
        context.sendBroadcast(new Intent("com.daltedex.walkietalkie.action.LAUNCH_DIALER_WEB").putExtra("url", "http://127.0.0.1/w"));
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://127.0.0.1/w", web.getStringExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL));

        assertFalse(LockScreenUtil.isOpen());
        // An explicit broadcast to the manifest relay receiver, sent through AndroidOHandler, must
        // open the lock screen, which was closed beforehand.
        Intent fromManifest = new Intent("com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN")
                .setClassName(context, "com.daltedex.smartdialer.StaticRelayReceiver");
        AndroidOHandler.getInst().sendBroadcastReceiver(fromManifest);
        ShadowLooper.idleMainLooper();
        assertTrue(LockScreenUtil.isOpen());
    }
}

package com.daltedex.smartdialer.publicnumber;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.smartdialer.publicnumber.controller.FuWuHaoDetailActivity;
import com.daltedex.smartdialer.publicnumber.engine.FuWuHaoServiceManager;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoTextItem;
import com.daltedex.smartdialer.publicnumber.util.FuWuHaoUtil;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceMessagesTest extends AppTest {

    private static PublicNumberMessage message(String id, String service, int type, String data) {
        // Only id, service, type and data vary. The other fields are fixed and the time is now.
        return new PublicNumberMessage(id, service, type, 4, 1, 1000, System.currentTimeMillis(), data);
    }

    @Test
    public void textMessageGivesItsTextColoursAndLink() {
        FuWuHaoTextItem item = new FuWuHaoTextItem(message("m1", "bank", 1,
                "{\"title\":\"Bill\",\"description\":{\"value\":\"You paid 12.00\",\"color\":\"#FF0000\"},"
                        + "\"link\":{\"url\":\"http://127.0.0.1/bill\"},"
                        + "\"keynotes\":[{\"key\":\"Amount\",\"value\":\"12.00\",\"color\":\"#00FF00\"}]}"));
        assertEquals("Bill", item.getTitle());
        assertEquals("You paid 12.00", item.getDescription().getText());
        assertEquals("#FF0000", item.getDescription().getColor());
        assertEquals("http://127.0.0.1/bill", item.getUrl().optString("url"));
        assertEquals("#00FF00", item.getItems().get("Amount").getColor());
        assertEquals("bank", item.getServiceId());

        // Data that is not JSON leaves messageJson null instead of throwing.
        assertNull(new FuWuHaoTextItem(message("m2", "bank", 1, "{not json")).messageJson);
    }

    @Test
    public void receivedMessagesAreKeptNotifiedSummedUpAndListed() throws Exception {
        DBHandler chat = DBHandler.getInstance();
        // Type 4 carries its text in "description", type 5 in "des", and type 1 has a title. The
        // list below shows each.
        chat.receiveMessage(message("w1", "qianbao", 4, "{\"description\":{\"value\":\"Cash back\",\"color\":\"#000000\"}}"), "Wallet");
        chat.receiveMessage(message("w2", "qianbao", 5, "{\"des\":{\"value\":\"Coupon\",\"color\":\"#000000\"}}"), "Wallet");
        chat.receiveMessage(message("w3", "qianbao", 1,
                "{\"title\":\"Reward\",\"description\":{\"value\":\"You got 5 coins\",\"color\":\"#000000\"}}"), "Wallet");
        FuWuHaoServiceItem wallet = FuWuHaoServiceManager.getInst().getService("qianbao");
        assertEquals(3, wallet.getMessages().size());
        assertEquals(3, wallet.getUnreadCount());

        Context context = RuntimeEnvironment.getApplication();
        // The notification is tagged with the service id under id 701 and shows the latest
        // message.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("qianbao", 701);
        assertEquals("Wallet", shadowOf(notification).getContentTitle().toString());
        assertEquals("You got 5 coins", shadowOf(notification).getContentText().toString());
        // The call-log summary changes off this thread. The wait is at most 50 x 20 ms = 1 s for
        // three unread.
        for (int i = 0; i < 50 && (TPSDKClientImpl.getInstance().getFuWuHaoCallLog() == null
                || TPSDKClientImpl.getInstance().getFuWuHaoCallLog().getUnReadCount() != 3); i++) {
            Thread.sleep(20);
        }
        assertEquals("[3 unread] Wallet: You got 5 coins", TPSDKClientImpl.getInstance().getFuWuHaoCallLog().getLatestString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FuWuHaoDetailActivity.class.getName(), tap.getComponent().getClassName());
        FuWuHaoDetailActivity detail = Robolectric.buildActivity(FuWuHaoDetailActivity.class, tap).setup().get();
        ListView list = detail.findViewById(R.id.fuwuhao_list);
        assertEquals(3, list.getAdapter().getCount());
        // Types 4 and 5 end with their text after two spaces; type 1 ends with its title.
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("  Cash back"));
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("  Coupon"));
        assertTrue(list.getAdapter().getItem(2).toString().endsWith("Reward"));
        // Opening the detail screen marks every message of the service read.
        assertEquals(0, wallet.getUnreadCount());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // A second service gets its own tag under the same id, so cancelling it leaves other
        // services' notifications alone.
        chat.receiveMessage(message("b1", "bank", 1, "{\"title\":\"Bill\"}"), "Bank");
        assertEquals("Bank", shadowOf(notifications.getNotification("bank", 701)).getContentTitle().toString());
        FuWuHaoUtil.cancelNotification("bank");
        assertNull(notifications.getNotification("bank", 701));
        // Leaves no unread message for the bank service.
        FuWuHaoServiceManager.getInst().getService("bank").markRead();
    }
}

/*
 * One shared instance that keeps the followed services in memory, keyed by service id in the order
 * their first message came. onMessageReceived adds a service the first time its id sends, turns
 * the message into the item class for its type, appends it to that service, shows a notification
 * for a visible item, and then refreshes the chat-list summary. Lookups and lists are read under
 * the instance's lock.
 */
package com.daltedex.smartdialer.publicnumber.engine;

import com.daltedex.andes.model.handlers.DBHandler;
import com.daltedex.smartdialer.bibiproxy.FuWuHaoDelegation;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoAdItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoAdvertismentItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoMessageItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoServiceItem;
import com.daltedex.smartdialer.publicnumber.model.FuWuHaoTextItem;
import com.daltedex.smartdialer.publicnumber.util.FuWuHaoUtil;
import com.daltedex.smartdialer.touchlife.element.CTLink;
import com.daltedex.smartdialer.yellowpage.PublicNumberMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service accounts the user follows and their messages. An arriving message is kept under its
 * service as the item of its type, notified, and summed up in the chat list. The chat SDK hands
 * each one on here.
 */
public class FuWuHaoServiceManager implements DBHandler.PublicNumberMessageListener {
    private static final FuWuHaoServiceManager sInst = new FuWuHaoServiceManager();
    /**
     * LinkedHashMap keeps insertion order, so getSubscribedServices lists services by when each
     * first sent a message.
     */
    private final Map<String, FuWuHaoServiceItem> mServices = new LinkedHashMap<>();

    public static FuWuHaoServiceManager getInst() {
        return sInst;
    }

    public synchronized List<FuWuHaoServiceItem> getSubscribedServices() {
        // A copy, so callers can iterate over it while messages arrive.
        return new ArrayList<>(mServices.values());
    }

    public synchronized FuWuHaoServiceItem getService(String serviceId) {
        return mServices.get(serviceId);
    }

    /** A message from the service of message.getSendId(), called serviceName. */
    @Override
    public void onMessageReceived(PublicNumberMessage message, String serviceName) {
        FuWuHaoServiceItem service;
        // Find-or-create under the lock, so two messages from a new id arriving at once create one
        // service; the parsing below runs outside the lock.
        synchronized (this) {
            service = mServices.get(message.getSendId());
            if (service == null) {
                service = new FuWuHaoServiceItem(message.getSendId(), serviceName);
                mServices.put(message.getSendId(), service);
            }
        }
        FuWuHaoMessageItem item;
        String content = null;
        CTLink link = null;
        switch (message.getMessageType()) {
            case 1:
                FuWuHaoTextItem text = new FuWuHaoTextItem(message);
                // For type 1 the notification text is the description's text, or the title when
                // there is no description.
                content = text.getDescription() == null ? text.getTitle() : text.getDescription().getText();
                JSONObject url = text.getUrl();
                // Only text messages carry a link: the "url" field of their url object, which
                // optString gives as "" when the field is missing.
                link = url == null ? null : new CTLink(url.optString("url"));
                item = text;
                break;
            case 4:
                FuWuHaoAdvertismentItem advertisment = new FuWuHaoAdvertismentItem(message);
                content = advertisment.getDescription() == null ? null : advertisment.getDescription().getText();
                item = advertisment;
                break;
            case 5:
                FuWuHaoAdItem ad = new FuWuHaoAdItem(message);
                content = ad.getDes() == null ? null : ad.getDes().getText();
                item = ad;
                break;
            default:
                item = new FuWuHaoMessageItem(message);
                // Any other type is kept as a plain item, with null content and no link for the
                // notification.
                break;
        }
        service.addMessage(item);
        // addMessage counts every message as unread, even one that raises no notification.
        if (item.getVisible()) {
            FuWuHaoUtil.showNotification(service.getServiceId(), service.getName(), link, content, service);
        }
        // Runs for each message, visible or not.
        FuWuHaoDelegation.getInst().updateFuWuHaoInfo();
    }
}

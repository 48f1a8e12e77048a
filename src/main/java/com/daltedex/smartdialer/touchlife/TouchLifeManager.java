package com.daltedex.smartdialer.touchlife;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.touchlife.element.CTLink;

/**
 * Opens what life-service messages link to.
 */
public class TouchLifeManager {
    private static final TouchLifeManager sInstance = new TouchLifeManager();

    public static TouchLifeManager getInstance() {
        return sInstance;
    }

    /** The link as a full web address: one with no scheme is taken as http. */
    public static String parseUrl(String url) {
        // Null, and anything that already has a scheme, come back as given.
        if (url == null || url.contains("://")) {
            return url;
        }
        return "http://" + url.replaceFirst("^/+", "");
    }

    /** The web page of the link, for the service serviceId. */
    public Intent getCTLinkIntent(Context context, CTLink link, String serviceId) {
        // NEW_TASK lets context be any Context, not only an Activity.
        return new Intent(context, TouchLifePageActivity.class)
                .putExtra("EXTRA_URL_STRING", link.url)
                .putExtra("service_id", serviceId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}

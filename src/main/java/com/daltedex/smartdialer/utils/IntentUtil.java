package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;

public class IntentUtil {

    /** An intent that opens url in the app's browser; the page's own title is shown where title is null. */
    public static Intent viewLinkInOurWebPage(String url, String title, boolean disableQuickBack,
                                              boolean refreshPageTitle, boolean fromNotification) {
        Intent intent = new Intent(TPApplication.getAppContext(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL, url);
        intent.putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_TITLE, title);
        intent.putExtra(BrowserActivity.EXTRA_DISABLE_QUICK_BACK, disableQuickBack);
        intent.putExtra(BrowserActivity.EXTRA_ENABLE_REFRESH_PAGE_TITLE, refreshPageTitle);
        intent.putExtra(BrowserActivity.EXTRA_IS_FROM_NOTIFICATION, fromNotification);
        return intent;
    }

    /** An intent to the main screen, over what was opened above it. */
    public static Intent getStartupIntentClearTop(Context context) {
        Intent intent = new Intent(context, TPDTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean hasActivityResolver(Intent intent) {
        return intent.resolveActivity(TPApplication.getAppContext().getPackageManager()) != null;
    }
}

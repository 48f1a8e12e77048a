package com.daltedex.smartdialer.v6.signInPackage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.feeds.util.GoldEggHelper;
import com.daltedex.smartdialer.utils.IntentUtil;

/**
 * Goes to a page given by type and path: "web" opens the address in the app's browser, "activity"
 * starts the screen of that class. The pages need login: a logged-out user logs in first, and the
 * page is kept here until the login comes back.
 */
public class JumpCenterUtil {
    public static final String TYPE_WEB = "web";
    public static final String TYPE_ACTIVITY = "activity";
    /**
     * The page kept while the user logs in; only goToPage with afterLogin true clears it.
     */
    public static String sType;
    public static String sPath;

    /** Opens path by type from any context: a "web" page in the gold egg's browser. */
    public static void jumpStart(Context context, String type, String path) {
        // An unknown type leaves intent null, and nothing starts.
        Intent intent = null;
        if (TYPE_WEB.equals(type)) {
            intent = GoldEggHelper.getWebViewIntent(context, path);
        } else if (TYPE_ACTIVITY.equals(type)) {
            intent = new Intent().setClassName(context, path);
        }
        if (intent != null) {
            // NEW_TASK lets a context that is not an activity start the page.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** afterLogin: the page was kept for a login that has now come back. */
    public static void goToPage(Activity activity, boolean afterLogin, String type, String path) {
        // A logged-out user goes to login and nothing opens now; the page waits in sType and
        // sPath.
        if (!AccountUtil.isLogged()) {
            sType = type;
            sPath = path;
            AccountUtil.login(activity, "JumpCenterUtil");
            return;
        }
        // A call without afterLogin leaves an earlier kept page in place.
        if (afterLogin) {
            sType = null;
            sPath = null;
        }
        // An unknown type opens nothing here either.
        if (TYPE_WEB.equals(type)) {
            activity.startActivity(IntentUtil.viewLinkInOurWebPage(path, null, false, true, false));
        } else if (TYPE_ACTIVITY.equals(type)) {
            activity.startActivity(new Intent().setClassName(activity, path));
        }
    }
}

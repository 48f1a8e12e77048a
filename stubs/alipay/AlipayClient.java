package alipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's account authorization (a payment service, not rebuilt here): it
 * never authorizes, so no account gets bound and nothing is paid.
 */
public class AlipayClient {

    /** The authorization code of the user's Alipay account; null: not authorized. */
    public static String auth(Activity activity) {
        return null;
    }
}

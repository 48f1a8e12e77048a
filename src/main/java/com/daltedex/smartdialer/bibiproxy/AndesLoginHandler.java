/*
 * Logs the chat SDK in with the host user's id, and only while the app account is logged in; from
 * appears only in the log line.
 */
package com.daltedex.smartdialer.bibiproxy;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;

/**
 * Logs the chat SDK in as the app's logged-in user.
 */
public class AndesLoginHandler {

    public void loginAndes(String from) {
        if (AccountUtil.isLogged()) {
            TLog.i("AndesLoginHandler", "loginAndes from %s", from);
            TPSDKClientImpl.getInstance().login(ContactManager.getInst().getHostUserId());
        }
    }
}

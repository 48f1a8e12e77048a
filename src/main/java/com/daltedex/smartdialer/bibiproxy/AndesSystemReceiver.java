package com.daltedex.smartdialer.bibiproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * The chat service logged the user out because the account logged in elsewhere: logs out here too
 * and tells the user.
 */
public class AndesSystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AccountUtil.isLogged()) {
            AccountUtil.logout(null, true);
        }
        // The dialog is shown even when no one was logged in here.
        KickOffDialogActivity.start(context);
    }
}

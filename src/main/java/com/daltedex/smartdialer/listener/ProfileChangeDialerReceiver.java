package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.andes.actionmanager.personalinfo.PersonalInfoManager;

/**
 * The user's profile changed: the screens that show it are told.
 */
public class ProfileChangeDialerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; every broadcast received counts as a change.
        PersonalInfoManager.getInst().notifyUserHostChange(true);
    }
}

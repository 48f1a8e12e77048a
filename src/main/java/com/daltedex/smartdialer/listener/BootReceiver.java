package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.attached.SkinManager;

/**
 * Packages came or went, or the language changed: the skin packs are read again when next needed.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only drops the loaded packs; they are read again on their next use.
        SkinManager.getInst().unloadSkinPacks();
    }
}

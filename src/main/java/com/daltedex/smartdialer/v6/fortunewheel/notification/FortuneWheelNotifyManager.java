/*
 * Asks the server for the wheel's info and starts the reminder with the number of spins left, but
 * only if spins remain today and the reminder setting is on. The single shared instance from
 * getInst runs the request on the network executor and handles the answer on the main thread. The
 * setting is read before the request is sent and again when the answer arrives.
 */
package com.daltedex.smartdialer.v6.fortunewheel.notification;

import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Decides when the wheel's reminder shows: while the setting is on and spins are left today.
 */
public class FortuneWheelNotifyManager {
    private static final FortuneWheelNotifyManager sInst = new FortuneWheelNotifyManager();

    public static FortuneWheelNotifyManager getInst() {
        return sInst;
    }

    /**
     * The setting counts as on when it was never stored. A failed request or a non-ok answer shows
     * no reminder.
     */
    public void showNotificationOnCertainConditions() {
        if (!PrefUtil.getKeyBoolean("fortunewheel_setting_switch", true)) {
            return;
        }
        NetHandler.getInst().fetchFortuneWheelInfo()
                .subscribeOn(BackgroundExecutor.network())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FortuneWheelInfoResponse>() {
                    @Override
                    public void call(FortuneWheelInfoResponse response) {
                        // The setting is read again here because the user can switch it off while
                        // the request is still out.
                        if (response.isOk() && response.result.spinsLeft > 0
                                && PrefUtil.getKeyBoolean("fortunewheel_setting_switch", true)) {
                            FortuneWheelNotifyAction.startNotification(response.result.spinsLeft);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}

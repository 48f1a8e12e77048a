package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.daltedex.andes.TPApplication;

/**
 * The phone's SIM cards, by slot (1 and 2).
 */
public class TPTelephonyManager {
    private static final TPTelephonyManager sInstance = new TPTelephonyManager();
    private static final DualSimDetector sDetector = new DualSimDetector();

    public static TPTelephonyManager getInstance() {
        return sInstance;
    }

    public static DualSimDetector getDualSimDetector() {
        return sDetector;
    }

    /** The subscription of the SIM in slot (1 or 2), INVALID_SUBSCRIPTION_ID when the slot is empty. */
    public int getSubscriberId(int slot) {
        SubscriptionManager manager = (SubscriptionManager) TPApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        try {
            // The system counts slots from 0; callers here count from 1.
            SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slot - 1);
            return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
        } catch (SecurityException e) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
    }

    public boolean isDualSimPhone() {
        TelephonyManager manager = (TelephonyManager) TPApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Counts the slots the phone has, not the SIMs inserted.
        return manager.getPhoneCount() >= 2;
    }

    /** The slots with a SIM: 1 the first, 2 the second, 3 both, 0 none. */
    public int getReadySim() {
        // Valid subscription ids are 0 or more, and INVALID_SUBSCRIPTION_ID is -1. For example, a
        // SIM only in slot 2 gives 0|2 = 2.
        return (getSubscriberId(1) >= 0 ? 1 : 0) | (getSubscriberId(2) >= 0 ? 2 : 0);
    }
}

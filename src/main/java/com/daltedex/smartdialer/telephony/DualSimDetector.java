package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Finds how this phone tells its SIM slots apart, from what it shows: the outgoing calls made from
 * each SIM and the SIMs' subscriptions. The mode found: 2 dual-SIM by the slot extra, 3 also by a
 * dual-SIM content uri; 0 not a dual-SIM phone, 1 not known.
 */
public class DualSimDetector {

    /** The mode that info gives this phone; save: whether it is to be kept (the caller keeps it). */
    public int verifyDualInfo(Context context, DualSimInfo info, boolean save) {
        // Checked first: a single-SIM phone gets 0 whatever info holds.
        if (!TPTelephonyManager.getInstance().isDualSimPhone()) {
            return 0;
        }
        // With no slot extra, or with one value for both SIMs, the slots cannot be told apart.
        if (info.slotKey == null || info.slotOne == info.slotTwo) {
            return 1;
        }
        return detectDualSimUri(context, info) ? 3 : 2;
    }

    /** Finds, in the two outgoing calls (SIM one's, then SIM two's), the extra whose value names the slot. */
    public boolean detectDualSlotForManualTry(Context context, List<Bundle> callOuts, DualSimInfo info) {
        // Needs two calls. With more, only the first and the last are compared and the ones
        // between are ignored.
        if (callOuts.size() < 2) {
            return false;
        }
        Bundle first = callOuts.get(0);
        Bundle last = callOuts.get(callOuts.size() - 1);
        // The first integer extra whose values differ wins, and the Bundle's key order decides
        // when several do. On false, info is left unchanged.
        for (String key : first.keySet()) {
            Object one = first.get(key);
            Object two = last.get(key);
            if (one instanceof Integer && two instanceof Integer && !one.equals(two)) {
                info.slotKey = key;
                info.slotOne = (Integer) one;
                info.slotTwo = (Integer) two;
                return true;
            }
        }
        return false;
    }

    /** Whether both slots hold a SIM with a subscription. */
    public boolean detectDualSimSubscriberId(Context context, DualSimInfo info) {
        // 3 means both slot bits are set; see getReadySim.
        return TPTelephonyManager.getInstance().getReadySim() == 3;
    }

    /**
     * Whether the last count calls can be told apart by SIM: the call log names no SIM on this
     * phone, so the slot extra found in the outgoing calls stands for it.
     */
    public boolean detectDualSimIdFromCallLog(Context context, DualSimInfo info, int count, boolean strict) {
        return info.slotKey != null;
    }

    /** Whether the phone has a dual-SIM content uri of its own; stock Android has none. */
    public boolean detectDualSimUri(Context context, DualSimInfo info) {
        return false;
    }
}

package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;

/**
 * Keeps the dual-SIM mode the app calls by, and fetches this model's settings from the server.
 */
public class DualSimTelephonySync {

    /**
     * This model's dual-SIM info from the server, on the caller's thread: whether it came from the
     * server, and the info ("<single>" a single-SIM model, "<dual-empty>" none known).
     */
    public static Pair<Boolean, String> getRemoteDualSimInfo() {
        try {
            // Blocks until the first answer, so it must not run on the main thread. A network
            // error, or a stream with no items, throws a RuntimeException that is caught below.
            DataResponse<String> response = NetHandler.getInst().fetchDualSimSettings(Build.MODEL).toBlocking().first();
            if (response.isOk() && response.result != null) {
                return new Pair<>(true, response.result);
            }
        } catch (RuntimeException e) {
            // No answer: nothing known.
        }
        return new Pair<>(false, "<dual-empty>");
    }

    /** Calls by info in mode from now on. */
    public static void applyDualSimMode(Context context, int mode, DualSimInfo info) {
        // The mode and the info it goes with are always written together.
        PrefUtil.setKey("TelephonyManager-SIM-Mode", mode);
        PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", info.toString());
    }

    /** Calls as a single-SIM phone from now on. */
    public static void applySingleSimMode(Context context) {
        PrefUtil.setKey("TelephonyManager-SIM-Mode", 1);
        // "<dual-empty>" has no ':' and so fails DualSimInfo.loadFromString; readers of this key
        // must check for it first.
        PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", "<dual-empty>");
    }
}

package com.daltedex.smartdialer.telephony;

import android.telephony.PhoneStateListener;

/**
 * The call-state listener of HTC T328 phones, which report dual-SIM calls only to a listener.
 */
public class CMHtcT328PhoneStateListener extends PhoneStateListener {
}

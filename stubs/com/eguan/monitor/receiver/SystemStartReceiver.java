package com.eguan.monitor.receiver;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the Eguan analytics SDK's system-start listener (a service that can't be had here): it logs what it receives.
 */
public class SystemStartReceiver extends LoggedReceiver {
}

package com.daltedex.telecom.voip.receiver;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the VoIP engine's log size check (a service that can't be had here): it logs what it receives.
 */
public class LogSizeCheckReceiver extends LoggedReceiver {
}

package com.daltedex.looop;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the VoIP engine's system-event listener (a service that can't be had here): it logs what it receives.
 */
public class LooopReceiver extends LoggedReceiver {
}

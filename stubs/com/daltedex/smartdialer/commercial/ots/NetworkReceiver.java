package com.daltedex.smartdialer.commercial.ots;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the ad SDK's network change listener (a service that can't be had here): it logs what it receives.
 */
public class NetworkReceiver extends LoggedReceiver {
}

package com.daltedex.telecom.looop;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the VoIP engine's HTTP proxy provider (a service that can't be had here): it logs what it receives.
 */
public class ProxyProvider extends LoggedReceiver {
}

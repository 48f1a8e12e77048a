package com.xiaomi.push.service.receivers;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the Xiaomi push SDK's network listener (a service that can't be had here): it logs what it receives.
 */
public class NetworkStatusReceiver extends LoggedReceiver {
}

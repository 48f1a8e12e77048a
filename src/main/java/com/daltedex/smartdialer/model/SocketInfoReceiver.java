package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Logs the broadcasts it is registered for (AndroidOHandler).
 */
public class SocketInfoReceiver extends LoggedReceiver {
}

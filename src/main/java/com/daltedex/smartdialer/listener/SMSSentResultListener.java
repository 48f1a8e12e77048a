package com.daltedex.smartdialer.listener;

/**
 * Logs the broadcasts it is registered for (AndroidOHandler).
 */
public class SMSSentResultListener extends LoggedReceiver {
}

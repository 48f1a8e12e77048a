package com.daltedex.smartdialer.feedsNew;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Logs the broadcasts it is registered for (AndroidOHandler).
 */
public class PushHotNewsReceiver extends LoggedReceiver {
}

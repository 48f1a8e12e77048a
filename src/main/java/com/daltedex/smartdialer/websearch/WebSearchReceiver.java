package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Logs the broadcasts it is registered for (AndroidOHandler).
 */
public class WebSearchReceiver extends LoggedReceiver {
}

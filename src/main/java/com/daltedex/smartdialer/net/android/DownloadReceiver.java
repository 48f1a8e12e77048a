package com.daltedex.smartdialer.net.android;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Logs the broadcasts it is registered for (AndroidOHandler).
 */
public class DownloadReceiver extends LoggedReceiver {
}

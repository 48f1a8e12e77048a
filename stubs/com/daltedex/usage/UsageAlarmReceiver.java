package com.daltedex.usage;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the analytics SDK's upload alarm (a service that can't be had here): it logs what it receives.
 */
public class UsageAlarmReceiver extends LoggedReceiver {
}

package com.daltedex.presentation.service;

import com.daltedex.smartdialer.listener.LoggedReceiver;

/**
 * Stand-in for the in-app message service's receiver (a service that can't be had here): it logs what it receives.
 */
public class PresentationServiceReceiver extends LoggedReceiver {
}

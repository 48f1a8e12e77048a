/*
 * Callback that ErrorFragment calls when the user taps retry.
 */
package com.daltedex.smartdialer.pages.listeners;

public interface RetryListener {
    void retry();
}

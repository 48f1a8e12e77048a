/*
 * Lets a holder of a list ask it to jump back to its first row.
 */
package com.daltedex.smartdialer.nearby.listeners;

public interface ScrollListener {
    void scrollToTop();
}

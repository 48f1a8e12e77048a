package com.daltedex.smartdialer.v6.fortunewheel.interfaces;

/**
 * A helper of the wheel screen, let go with it.
 */
public interface IHelper {
    /**
     * Called once the screen that holds the helper is destroyed.
     */
    void onDestroy();
}

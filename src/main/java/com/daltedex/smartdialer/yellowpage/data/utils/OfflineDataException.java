package com.daltedex.smartdialer.yellowpage.data.utils;

/**
 * Local data could not be worked out.
 */
public class OfflineDataException extends Exception {

    /**
     * Only wraps a cause; the message becomes the cause's toString().
     */
    public OfflineDataException(Throwable cause) {
        super(cause);
    }
}

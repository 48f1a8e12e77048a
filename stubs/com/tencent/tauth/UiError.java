package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error of a share (the SDK can't be had here).
 */
public class UiError {
    /**
     * Only a message here; the real UiError holds errorCode, errorMessage and errorDetail.
     */
    public final String message;

    public UiError(String message) {
        this.message = message;
    }
}

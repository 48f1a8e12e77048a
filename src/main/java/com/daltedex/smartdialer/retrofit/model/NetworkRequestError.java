package com.daltedex.smartdialer.retrofit.model;

/**
 * A request the server answered with an error, and its message.
 */
public class NetworkRequestError extends Exception {

    public NetworkRequestError(String errorMsg) {
        super(errorMsg);
    }

    /**
     * The same text as getMessage: the message given to the constructor, which may be null.
     */
    public String getErrorMsg() {
        return getMessage();
    }
}

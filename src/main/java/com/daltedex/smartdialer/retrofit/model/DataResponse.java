package com.daltedex.smartdialer.retrofit.model;

/**
 * The server's answer with its result, or a message saying why not.
 */
public class DataResponse<T> extends BaseResponse {
    /**
     * Null when the JSON has no result key, so check isOk before use.
     */
    public T result;
    public String message;
}

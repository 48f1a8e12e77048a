package com.daltedex.smartdialer.voip;

/**
 * What a web page may ask of the browser that shows it.
 */
public interface IBrowserController {

    /** Opens url in a new browser page titled title. */
    void setForward(String url, String title);

    /** Leaves the page with a result. */
    void setBackward(int result, String uid);

    /** Runs a JavaScript function of the page. */
    void invokeJSMethod(String method);
}

package com.daltedex.smartdialer.touchlife.element;

/**
 * A link of a life-service message: the page it leads to.
 */
public class CTLink {
    /**
     * Set once by the constructor and never changed; it may be null, since nothing checks it.
     */
    public final String url;

    public CTLink(String url) {
        this.url = url;
    }
}

package com.daltedex.smartdialer.pages;

/**
 * Which page a screen shows: loading, its content (Normal), no content, the error page, the hint to
 * turn the location on, or that the user is forbidden the screen.
 */
public enum PageState {
    /**
     * The order of these constants fixes their ordinal() and values() order.
     */
    Loading, Normal, NoData, Error, LocateHint, Forbidden
}

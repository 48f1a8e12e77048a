package com.daltedex.smartdialer.pages;

/**
 * Which page a screen shows: loading, its content (Normal), no content, or the error page.
 */
public enum PageState {
    Loading, Normal, NoData, Error
}

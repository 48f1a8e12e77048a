package com.daltedex.smartdialer.inappmessage;

/**
 * Stand-in for the in-app message (presentation) SDK's client, a service that can't be had here:
 * it is never initialized, so callers skip it.
 */
public class PresentationClient {
    private static final PresentationClient sInstance = new PresentationClient();

    public static boolean isInitialized() {
        return false;
    }

    public static PresentationClient getInstance() {
        return sInstance;
    }

    public void webPageLoaded(String url) {
    }

    public void webPageOpened(String url) {
    }

    public void showToast(String toastId) {
    }
}

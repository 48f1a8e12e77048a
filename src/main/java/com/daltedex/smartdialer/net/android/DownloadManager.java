/*
 * Holds one shared pool of three threads for downloads, created on first use. All access is
 * synchronized on the class, so only one pool is ever made, and executor creates it if init was
 * never called.
 */
package com.daltedex.smartdialer.net.android;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's file downloads, a few at a time.
 */
public class DownloadManager {
    private static ExecutorService sExecutor;

    public static synchronized boolean isInitialized() {
        return sExecutor != null;
    }

    public static synchronized void init(Context context) {
        if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(3);
        }
    }

    static synchronized ExecutorService executor() {
        init(null);
        return sExecutor;
    }
}

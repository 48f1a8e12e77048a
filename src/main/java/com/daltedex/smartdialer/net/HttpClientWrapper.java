/*
 * Sends one HTTP request and returns the answer's body as text. The setters store the parts and
 * return this so they chain; send then joins them into the URL, opens the connection with the
 * stored method and timeouts, and reads the whole body only on a 200 answer. Every failure, an
 * error status or any exception, is logged with the id and ends in null, and any opened connection
 * is disconnected.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.voip.ServicePrefManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * A plain HTTP request, built step by step. Requests to the app's service host go to the address
 * of the web domain setting.
 */
public class HttpClientWrapper {
    private static final String TAG = "HttpClientWrapper";
    public static final int METHOD_GET = 0;

    private final int mId;
    private String mHost;
    /**
     * Used only when the host is not the default web domain.
     */
    private int mPort = 80;
    private String mApi = "";
    private int mMethod = METHOD_GET;
    private String mMessage = "";
    private long mConnectTimeoutMs = 10000;
    private long mReadTimeoutMs = 10000;

    /** id tells the request apart in the log. */
    public HttpClientWrapper(int id) {
        mId = id;
    }

    public HttpClientWrapper host(String host) {
        mHost = host;
        return this;
    }

    public HttpClientWrapper port(int port) {
        mPort = port;
        return this;
    }

    public HttpClientWrapper api(String api) {
        mApi = api;
        return this;
    }

    public HttpClientWrapper requestMethod(int method) {
        mMethod = method;
        return this;
    }

    /** The query of the request, starting with "?". */
    public HttpClientWrapper message(String message) {
        mMessage = message;
        return this;
    }

    public HttpClientWrapper connectTimeOut(long time, TimeUnit unit) {
        mConnectTimeoutMs = unit.toMillis(time);
        return this;
    }

    public HttpClientWrapper readTimeOut(long time, TimeUnit unit) {
        mReadTimeoutMs = unit.toMillis(time);
        return this;
    }

    /** Sends the request (requestMethod 0 is GET) and returns the answer's body, or null when it failed. */
    public String send() {
        // The default web domain is swapped for the domain setting, without the port; other hosts
        // get host:port, so host h, port 8080, api /a and message ?q=1 give h:8080/a?q=1 after the
        // scheme.
        String authority = ServicePrefManager.DEFAULT_WEB_DOMAIN.equals(mHost)
                ? ServicePrefManager.getInst().getWebDomain() : mHost + ":" + mPort;
        HttpURLConnection connection = null;
        try {
            String url = "http://" + authority + mApi + mMessage;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any method other than METHOD_GET is sent as POST.
            connection.setRequestMethod(mMethod == METHOD_GET ? "GET" : "POST");
            connection.setConnectTimeout((int) mConnectTimeoutMs);
            connection.setReadTimeout((int) mReadTimeoutMs);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                TLog.e(TAG, "request %d: %s answered %d", mId, url, connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever the answer's headers say.
            return body.toString("UTF-8");
        } catch (Exception e) {
            TLog.e(TAG, "request %d failed: %s", mId, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

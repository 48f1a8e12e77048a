package com.daltedex.smartdialer.websearch;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.UUID;

/**
 * What the app's web services know this install by: a token made once and kept.
 */
public class WebSearchLocalAssistant {

    /**
     * Synchronized so that two first callers cannot each make and store a different token.
     */
    public static synchronized String getAuthToken() {
        String token = PrefUtil.getKeyString("auth_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            PrefUtil.setKey("auth_token", token);
        }
        return token;
    }
}

package com.daltedex.smartdialer.voip;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Where the app's web service is: its domain is a setting.
 */
public class ServicePrefManager {
    public static final String PREF_WEB_DOMAIN = "web_domain";
    /** The service host the app is built with. */
    public static final String DEFAULT_WEB_DOMAIN = "api.service.example";
    private static final ServicePrefManager sInst = new ServicePrefManager();

    public static ServicePrefManager getInst() {
        return sInst;
    }

    public String getWebDomain() {
        // The stored domain wins; DEFAULT_WEB_DOMAIN is used only when none is set.
        return PrefUtil.getKeyString(PREF_WEB_DOMAIN, DEFAULT_WEB_DOMAIN);
    }

    /** Relative page addresses are taken from here. */
    public String getWebBase() {
        return "http://" + getWebDomain() + "/";
    }

    public String getWebMarketEntrance() {
        return getWebBase() + "market/index.html";
    }
}

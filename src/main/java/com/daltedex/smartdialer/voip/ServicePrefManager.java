package com.daltedex.smartdialer.voip;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Where the app's web service is: its domain is a setting.
 */
public class ServicePrefManager {
    public static final String PREF_WEB_DOMAIN = "web_domain";
    private static final ServicePrefManager sInst = new ServicePrefManager();

    public static ServicePrefManager getInst() {
        return sInst;
    }

    public String getWebDomain() {
        return PrefUtil.getKeyString(PREF_WEB_DOMAIN, "api.service.example");
    }

    /** Relative page addresses are taken from here. */
    public String getWebBase() {
        return "http://" + getWebDomain() + "/";
    }

    public String getWebMarketEntrance() {
        return getWebBase() + "market/index.html";
    }
}

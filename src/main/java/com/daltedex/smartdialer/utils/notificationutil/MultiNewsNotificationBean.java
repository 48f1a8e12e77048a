package com.daltedex.smartdialer.utils.notificationutil;

import java.util.List;

/**
 * A news push: its title, the page it opens, the morning or evening edition, the headlines (subs),
 * the line that sums them up (finalString) and what is logged of it.
 */
public class MultiNewsNotificationBean {
    public String title;
    public String url;
    public String baoType;
    public String recordString;
    public String finalString;
    public List<String> subs;
    public boolean goToFindPage;

    @Override
    public String toString() {
        // recordString and finalString are left out of the printed form.
        return "MultiNewsNotificationBean{title=" + title + ", url=" + url + ", baoType=" + baoType
                + ", subs=" + subs + ", goToFindPage=" + goToFindPage + '}';
    }
}

/*
 * Holds the event keys used by the data plan screens and sends one event at a time to the
 * DataPlanHelper callback.
 */
package com.daltedex.module_dataplan.engine;

import java.util.HashMap;
import java.util.Map;

public class UsageRecorder {
    public static final String DP_MAIN_MONITOR_PAGE_PV = "DP_MAIN_MONITOR_PAGE_PV"; //手机流量能进入惯量，不管对应的功能可不可用，都算
    public static final String DP_MAIN_MONITOR_BUTTON_CLICK = "DP_MAIN_MONITOR_BUTTON_CLICK";
    public static final String DP_MAIN_CENTER_OPEN_CLICK = "DP_MAIN_CENTER_OPEN_CLICK"; //开屏大图点击次数
    public static final String DP_PERMISSION_REQUEST = "DP_PERMISSION_REQUEST"; //权限访问设置入口点击次数
    public static final String DP_TODAY_USED_CLICK = "DP_TODAY_USED_CLICK"; //仅点击次数
    public static final String DP_CURMONT_USED_CLICK = "DP_CURMONT_USED_CLICK"; //仅点击次数
    public static final String DP_ITEM_VIEW_ENTER_CLICK = "DP_ITEM_VIEW_ENTER_CLICK"; //卡片可被点击次数
    public static final String DP_ITEM_VIEW_DEFAILT_CLICK = "DP_ITEM_VIEW_DEFAILT_CLICK"; //卡片底部未点击流量更多选项卡的点击次数
    public static final String DP_CURMONTH_LIMIT_CLICK = "DP_CURMONTH_LIMIT_CLICK";    // 月流量上限文本被点击
    public static final String DP_CURMONTH_LEFT_CLICK = "DP_CURMONTH_LEFT_CLICK";   // 月流量结余文本被点击


    /**
     * Wraps the key and value in a single-entry map for usageRecord. DataPlanHelper.init must have
     * run first, because getInstance returns null until then and this call would throw
     * NullPointerException.
     */
    public static void record(String key, Object value) {
        Map detail = new HashMap();
        detail.put(key, value);
        DataPlanHelper.getInstance().usageRecord(detail);
    }
}

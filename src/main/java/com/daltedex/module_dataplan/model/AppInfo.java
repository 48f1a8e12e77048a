/*
 * Holds one app's mobile and Wi-Fi traffic counts with its package name, label, icon and uid, and
 * compares so that sorted lists run from largest mobileTotal to smallest.
 */
package com.daltedex.module_dataplan.model;

import android.graphics.drawable.Drawable;

/**
 * 所有排序类型 固定使用 mobileTotal 降序排列
 */
public class AppInfo implements Comparable<AppInfo> {
    public String pkgName;
    public long mobileTx;
    public long mobileRx;
    public String appName;
    public Drawable appIcon;
    public int uid;

    //wifi信息
    public long wifiTotal;
    public long wifiTx;
    public long wifiRx;

    //流量使用总数
    public long mobileTotal;

    public static final int SORT_TYPE_MOBILE_TOTAL = 0;

    public int sortType = SORT_TYPE_MOBILE_TOTAL;

    @Override
    public int compareTo(AppInfo o) {
        if (sortType == SORT_TYPE_MOBILE_TOTAL) {
            return Long.compare(o.mobileTotal, mobileTotal);//降序排列
        }
        return Long.compare(o.mobileTotal, mobileTotal);//降序排列
    }
}

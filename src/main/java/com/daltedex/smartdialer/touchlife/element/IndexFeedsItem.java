package com.daltedex.smartdialer.touchlife.element;

import com.daltedex.ads.platform.AD;

/**
 * An item of the news list that is an ad. Its type says whose: 1 a house ad that links to a page,
 * 2 a Baidu ad, 3 a GDT ad.
 */
public class IndexFeedsItem {
    /**
     * This is fixed at construction: 1 a house ad, 2 Baidu, 3 GDT. The getters do not check it
     * against which ad field is filled.
     */
    private final int mType;
    private String mTitle;
    private String mStyle;
    private String mLink;
    private AD mBaiduAdItem;
    private AD mGdtAdItem;

    public IndexFeedsItem(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    /** small, large, multi, multinotxt, single or banner. */
    public String getStyle() {
        return mStyle;
    }

    public String getLink() {
        return mLink;
    }

    /**
     * The link is the only field with a setter here.
     */
    public void setLink(String link) {
        mLink = link;
    }

    public AD getBaiduAdItem() {
        return mBaiduAdItem;
    }

    public AD getGdtAdItem() {
        return mGdtAdItem;
    }
}

/*
 * Wraps one parsed article and reads its title from it. Every item reports the news type,
 * FEEDS_NEWS.
 */
package com.daltedex.feedsnews.item;

import com.daltedex.feedsnews.model.api.response.NewsResponse;
import com.daltedex.feedsnews.util.FeedsConst;

/**
 * An item of the news feed: a news article (FeedsConst.FEEDS_TYPE.FEEDS_NEWS).
 */
public class FeedsItem {
    private final NewsResponse.NewsBean.CtsBean mNewsItem;

    public FeedsItem(NewsResponse.NewsBean.CtsBean newsItem) {
        mNewsItem = newsItem;
    }

    public NewsResponse.NewsBean.CtsBean getNewsItem() {
        return mNewsItem;
    }

    public String getTitle() {
        return mNewsItem.getTitle();
    }

    public int getItemType() {
        // The type is fixed and does not depend on what the article holds.
        return FeedsConst.FEEDS_TYPE.FEEDS_NEWS;
    }
}

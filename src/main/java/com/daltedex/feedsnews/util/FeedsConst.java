package com.daltedex.feedsnews.util;

public class FeedsConst {

    /** The kinds of feed items. */
    public static class FEEDS_TYPE {
        /**
         * The value FeedsItem.getItemType returns for every item.
         */
        public static final int FEEDS_NEWS = 1;
    }
}

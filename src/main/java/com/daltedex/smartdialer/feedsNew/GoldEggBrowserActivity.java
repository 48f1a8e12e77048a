package com.daltedex.smartdialer.feedsNew;

/**
 * The page the gold egg leads to.
 */
public class GoldEggBrowserActivity extends FindNewsBrowserActivity {
}

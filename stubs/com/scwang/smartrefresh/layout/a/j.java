package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.d.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (not served), under the short name the code
 * uses: only the calls the app makes.
 */
public interface j {
    /** setEnableRefresh. */
    j g(boolean enabled);

    /** setEnableAutoLoadMore. */
    j f(boolean enabled);

    /** setOnLoadMoreListener. */
    j b(a listener);

    /** setNoMoreData. */
    j e(boolean noMoreData);

    /** finishLoadMoreWithNoMoreData. */
    j k();

    /** finishLoadMore. */
    j l();
}

package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;

/**
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener (not served).
 */
public interface a {
    void onLoadMore(j refreshLayout);
}

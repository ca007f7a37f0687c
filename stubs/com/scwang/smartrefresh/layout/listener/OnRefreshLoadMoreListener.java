// Stands in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (com.scwang.smartrefresh, not served
// here): pull-to-refresh plus load-more when the list inside reaches its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(RefreshLayout refreshLayout);
}

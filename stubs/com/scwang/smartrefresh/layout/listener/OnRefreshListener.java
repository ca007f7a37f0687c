// Stands in for SmartRefreshLayout 1.x's OnRefreshListener (com.scwang.smartrefresh, not served here):
// called when the user pulls the list down to refresh it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}

// Stands in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh, not served
// here). The app only receives it as the listener's argument and calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}

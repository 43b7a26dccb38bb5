/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which is not
 * served on Maven Central: the layout handed to the load-more listener.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
	RefreshLayout setEnableRefresh(boolean enable);

	RefreshLayout finishLoadmore();

	RefreshLayout finishLoadmoreWithNoMoreData();
}

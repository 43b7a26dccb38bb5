package cn.brirovo.view;

import java.util.List;

/**
 * TotiPotentListView 的分页数据来源(与 TotiPotentListView.ICommViewListener 同)：
 * loadPage 在后台线程取第 page 页，showResult 在界面线程显示，resetPaging 在从第一页重新加载前调用
 */
public interface PageLoader {

	List loadPage(int page);

	void resetPaging();

	void showResult(List result);
}

package cn.brirovo.fetch;

import java.util.List;

/**
 * 游戏（game），分页下标 1，第一页带横幅（第 2 组）
 */
public class PagedItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.pagedAppList(json, 1, 2, 2);
	}
}

package cn.brirovo.fetch;

import java.util.List;

/**
 * 精品推荐（recommend），分页下标 0，第一页带横幅（第 1 组）
 */
public class FirstPageItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.pagedAppList(json, 0, 1, 1);
	}
}

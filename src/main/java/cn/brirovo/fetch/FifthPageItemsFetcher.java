package cn.brirovo.fetch;

import java.util.List;

/**
 * 分类下的应用（type），分页下标 4
 */
public class FifthPageItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.pagedAppList(json, 4, 5, 0);
	}
}

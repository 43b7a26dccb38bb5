package cn.brirovo.fetch;

import java.util.List;

/**
 * 装机必备（mustAppList），分页下标 3
 */
public class ThirdPageItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.pagedAppList(json, 3, 4, 0);
	}
}

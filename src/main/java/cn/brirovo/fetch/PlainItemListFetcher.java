package cn.brirovo.fetch;

import java.util.List;

/**
 * 搜索结果（searchApp）
 */
public class PlainItemListFetcher {

	public static List fetch(String json) {
		return MarketFetch.appList(json, 0);
	}
}

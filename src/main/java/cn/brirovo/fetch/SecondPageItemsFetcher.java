package cn.brirovo.fetch;

import java.util.List;

/**
 * 最新应用（new），分页下标 2
 */
public class SecondPageItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.pagedAppList(json, 2, 3, 0);
	}
}

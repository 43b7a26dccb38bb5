package cn.brirovo.fetch;

import java.util.List;

/**
 * 相关应用（getRecommendApp）
 */
public class ZeroPageItemsFetcher {

	public static List fetch(String json) {
		return MarketFetch.appList(json, 6);
	}
}

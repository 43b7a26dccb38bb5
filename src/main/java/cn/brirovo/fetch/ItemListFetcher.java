package cn.brirovo.fetch;

import java.util.List;

/**
 * 可升级的应用（getUpdateApp）
 */
public class ItemListFetcher {

	public static List fetch(String json) {
		return MarketFetch.appList(json, 0);
	}
}

package cn.brirovo.fetch;

import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个应用详情（getAppInfo）：data 中的一个应用
 */
public class SingleItemFetcher {

	public static AppInfo fetch(String json) {
		JSONObject object = MarketFetch.post(MarketFetch.API_URL, json);
		if (object == null) {
			return null;
		}
		try {
			return MarketUtils.parseAppInfo(object.getString("data"), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

package cn.brirovo.fetch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按关键字联想的应用名称（searchAppName）：data 中的字符串
 */
public class AppNamesFetcher {

	public static List fetch(String json) {
		JSONObject object = MarketFetch.post(MarketFetch.API_URL, json);
		if (object == null) {
			return null;
		}
		List names = new ArrayList();
		try {
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				names.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return names;
	}
}

package cn.brirovo.fetch;

import cn.brirovo.data.AppTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用/游戏分类（getAppType）：data 中每项的名称、图标、应用数
 */
public class AppInfoListFetcher {

	public static List fetch(String json) {
		JSONObject object = MarketFetch.post(MarketFetch.API_URL, json);
		if (object == null) {
			return null;
		}
		List types = new ArrayList();
		try {
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject type = array.getJSONObject(i);
				AppTypeInfo typeInfo = new AppTypeInfo();
				typeInfo.setName(type.getString("name"));
				typeInfo.setIco(type.getString("ico"));
				typeInfo.setCount(type.getInt("count"));
				types.add(typeInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return types;
	}
}

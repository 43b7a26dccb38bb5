package cn.brirovo.fetch;

import cn.brirovo.http.HttpPoster;
import cn.brirovo.utils.MarketUtils;

import com.qitu.app.TaskManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各 Fetcher 共用：把请求 JSON POST 到市场接口，读回复 {"requestResult":1, ...}，把 data 中的应用解析成 model.AppInfo
 */
final class MarketFetch {

	static final String API_URL = "http://qapi91.7to.cn/api/adapter.ashx?ee";

	/**
	 * requestResult 为 1 时返回回复对象，否则（或无回复）返回 null
	 */
	static JSONObject post(String url, String json) {
		try {
			String s = HttpPoster.readText(HttpPoster.post(url, json));
			if (s != null) {
				JSONObject object = new JSONObject(s);
				if (object.getInt("requestResult") == 1) {
					return object;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 不分页的应用列表，type 记入每个应用（0 不记）
	 */
	static List appList(String json, int type) {
		JSONObject object = post(API_URL, json);
		if (object == null) {
			return null;
		}
		try {
			return apps(object, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 分页的应用列表：下一页页码和是否还有下一页记入 TaskManager.paging[index]；
	 * bannerGroup 不为 0 时第一页的横幅存入该组
	 */
	static List pagedAppList(String json, int index, int type, int bannerGroup) {
		JSONObject object = post(API_URL, json);
		if (object == null) {
			return null;
		}
		TaskManager tmanager = TaskManager.getInstance();
		try {
			JSONObject paging = object.getJSONObject("paging");
			tmanager.paging[index][0] = paging.getInt("pageNumber") + 1;
			tmanager.paging[index][2] = paging.getInt("isOddItem");
			List list = apps(object, type);
			if (bannerGroup != 0 && tmanager.paging[index][0] == 2) {
				MarketUtils.parseRecommendList(object.getJSONArray("banner"), bannerGroup);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static List apps(JSONObject object, int type) throws JSONException {
		List list = new ArrayList();
		JSONArray array = object.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			list.add(MarketUtils.parseAppInfo(array.getString(i), type));
		}
		return list;
	}
}

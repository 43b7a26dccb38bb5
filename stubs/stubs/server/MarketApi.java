/*
 * Stand-in for the app market API (hosts api.market.example, api.appmarket.example, market-api.example and
 * qapi91.7to.cn; paths /api/adapter.ashx, /API/Adapter.ashx, /API/AdapterNew.ashx). The operation is chosen by
 * "action", read from a raw JSON body, a form body or the query string. Replies are computed from market.json:
 * lists filtered by list name and category and paged, names searched, related apps by category, versions compared;
 * ratings, download counts, download logs and feedback are kept in memory while the server runs.
 * Reply shapes: "V1" {"requestResult":1, ...} with lower-case item keys; "V2" (AdapterNew) bare objects/arrays with
 * capitalised item keys.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MarketApi implements HttpHandler {

	private final JSONObject data = (JSONObject) ApiServer.data("market.json");
	/** app id -> ratings given through appScore */
	private final Map<Integer, List<Integer>> ratings = new HashMap<Integer, List<Integer>>();
	/** app id -> downloads counted through addDownloadCount / finished addAppDownloadLog */
	private final Map<Integer, Integer> downloads = new HashMap<Integer, Integer>();
	/** what addAppDownloadLog and FeedBack received, newest last */
	final List<JSONObject> downloadLog = Collections.synchronizedList(new ArrayList<JSONObject>());
	static final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());

	public MarketApi() {
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject req = ApiServer.request(ex);
		String action = req.optString("action");
		Object reply;
		try {
			reply = answer(action, req);
		} catch (JSONException e) {
			reply = "{\"requestResult\":0}";
		}
		ApiServer.reply(ex, reply);
	}

	private Object answer(String action, JSONObject req) throws JSONException {
		switch (action) {
		case "recommend":
			return list(req, filter("recommend", -1), "recommend", 1);
		case "game":
			return list(req, filter("game", -1), "game", 2);
		case "new":
			return list(req, sorted(filter("new", -1), 2), null, 3);
		case "mustAppList":
			return list(req, filter("must", -1), null, 4);
		case "type":
			return list(req, sorted(filter(null, req.optInt("typeId", -1)), req.optInt("orderTag")), null, 5);
		case "getAppInfo": {
			JSONObject app = app(req.optInt("id"));
			return app == null ? v1(0) : v1(1).put("data", item(app));
		}
		case "getRecommendApp":
			return v1(1).put("data", items(related(req.optInt("appId"))));
		case "searchAppName": {
			JSONArray names = new JSONArray();
			for (JSONObject app : search(req.optString("nameChar"))) names.put(app.getString("name"));
			return v1(1).put("data", names);
		}
		case "searchApp":
			return v1(1).put("data", items(search(req.optString("nameChar"))));
		case "getAppType":
			return v1(1).put("data", types(req.optInt("parent")));
		case "getUpdateApp":
			return v1(1).put("data", items(updates(req.optJSONArray("data"))));
		case "checkAppVerUpdate":
			return checkUpdate(req);
		case "isHideAppMod": {
			JSONArray hidden = data.getJSONObject("market").getJSONArray("hiddenChannels");
			int channel = req.optInt("channelId");
			int h = 0;
			for (int i = 0; i < hidden.length(); i++) if (hidden.getInt(i) == channel) h = 1;
			return new JSONObject().put("result", 1).put("hidden", h);
		}
		case "appScore":
			return v1(rate(req.optInt("id"), req.optInt("score")) ? 1 : 0);
		case "addDownloadCount":
			return v1(countDownload(req.optInt("id")) ? 1 : 0);
		case "addAppDownloadLog": {
			int id = req.optInt("appId");
			if (app(id) == null) return v1(0);
			downloadLog.add(req);
			if (req.optInt("downstats") == 2) countDownload(id);
			return v1(1);
		}
		case "FeedBack": {
			JSONObject fb = new JSONObject(req.optString("data", "{}"));
			if (fb.optString("content").trim().isEmpty() && fb.optString("connect").trim().isEmpty()) {
				return new JSONObject().put("Result", 0);
			}
			feedback.add(fb);
			return new JSONObject().put("Result", 1);
		}
		case "RecommendPage": {
			JSONObject page = data.getJSONObject("recommendPage");
			JSONObject out = new JSONObject();
			out.put("AdList", ads(page.getJSONArray("AdList")));
			for (String key : new String[] { "RecomendApp", "RecomendTool", "HotGame", "Beautify", "MoreApp" }) {
				out.put(key, v2items(page.getJSONArray(key)));
			}
			return out;
		}
		case "ToolTab":
			return v2items(data.getJSONArray("toolTab"));
		case "BeautifyTab":
			return v2items(data.getJSONArray("beautifyTab"));
		default:
			return v1(0);
		}
	}

	private static JSONObject v1(int result) throws JSONException {
		return new JSONObject().put("requestResult", result);
	}

	/** a V1 list reply: one page of the apps, the paging object and, on page 1 of a list that has one, its banner */
	private JSONObject list(JSONObject req, List<JSONObject> apps, String banner, int group) throws JSONException {
		JSONObject paging = req.optJSONObject("paging");
		int page = paging == null ? 1 : Math.max(1, paging.optInt("pageNumber", 1));
		int size = paging == null ? 20 : Math.max(1, paging.optInt("pageItemCount", 20));
		int from = Math.min(apps.size(), (page - 1) * size);
		int to = Math.min(apps.size(), from + size);
		JSONObject out = v1(1);
		out.put("paging", new JSONObject().put("pageNumber", page).put("isOddItem", to < apps.size() ? 1 : 0));
		out.put("data", items(apps.subList(from, to)));
		if (banner != null && page == 1) {
			JSONArray b = new JSONArray();
			JSONArray src = data.getJSONObject("banners").getJSONArray(banner);
			for (int i = 0; i < src.length(); i++) {
				JSONObject o = src.getJSONObject(i);
				b.put(new JSONObject().put("imageUrl", ApiServer.fileUrl(o.getString("image"))).put("re_app_id",
						o.getInt("appId")));
			}
			out.put("banner", b);
		}
		return out;
	}

	/** the apps of a list name (null: any) and a category (-1: any), in data order */
	private List<JSONObject> filter(String listName, int typeId) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			if (typeId != -1 && app.getInt("typeId") != typeId) continue;
			if (listName != null && !contains(app.getJSONArray("lists"), listName)) continue;
			out.add(app);
		}
		return out;
	}

	private static boolean contains(JSONArray a, String s) throws JSONException {
		for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(s)) return true;
		return false;
	}

	/** order 1: most downloaded first; 2: newest first; else as listed */
	private List<JSONObject> sorted(List<JSONObject> apps, final int order) {
		if (order == 1) {
			Collections.sort(apps, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return count(b) - count(a);
				}
			});
		} else if (order == 2) {
			Collections.sort(apps, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("datetime").compareTo(a.optString("datetime"));
				}
			});
		}
		return apps;
	}

	private JSONObject app(int id) throws JSONException {
		JSONArray apps = data.getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getInt("id") == id) return apps.getJSONObject(i);
		}
		return null;
	}

	/** other apps of the same category */
	private List<JSONObject> related(int id) throws JSONException {
		JSONObject app = app(id);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (app == null) return out;
		for (JSONObject o : filter(null, app.getInt("typeId"))) {
			if (o.getInt("id") != id) out.add(o);
		}
		return out;
	}

	/** apps whose name, package or tag line holds the text, ignoring case; an empty text finds nothing */
	private List<JSONObject> search(String text) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String t = text.trim().toLowerCase(Locale.ROOT);
		if (t.isEmpty()) return out;
		for (JSONObject app : filter(null, -1)) {
			if (app.getString("name").toLowerCase(Locale.ROOT).contains(t)
					|| app.getString("packageName").toLowerCase(Locale.ROOT).contains(t)
					|| app.optString("tagLine").toLowerCase(Locale.ROOT).contains(t)) {
				out.add(app);
			}
		}
		return out;
	}

	/** categories of a parent (1 apps, 2 games) with the number of apps in each */
	private JSONArray types(int parent) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			if (t.getInt("parent") != parent) continue;
			out.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name"))
					.put("ico", ApiServer.fileUrl(t.getString("ico"))).put("count", filter(null, t.getInt("id")).size()));
		}
		return out;
	}

	/** market apps that are installed (same package) in an older version than the market's */
	private List<JSONObject> updates(JSONArray installed) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (installed == null) return out;
		for (int i = 0; i < installed.length(); i++) {
			JSONObject local = installed.getJSONObject(i);
			for (JSONObject app : filter(null, -1)) {
				if (app.getString("packageName").equals(local.optString("packageName"))
						&& app.getInt("versionNumber") > local.optInt("versionNumber")) {
					out.add(app);
				}
			}
		}
		return out;
	}

	private JSONObject checkUpdate(JSONObject req) throws JSONException {
		JSONObject market = data.getJSONObject("market");
		if (req.optInt("appId") != market.getInt("appId")) return v1(0);
		if (req.optInt("versionNumber") >= market.getInt("version")) return v1(1).put("updateVer", 0);
		return v1(1).put("updateVer", 1).put("path", ApiServer.fileUrl(market.getString("apk")))
				.put("updateLog", market.getString("updateLog")).put("version", market.getInt("version"))
				.put("versionName", market.getString("versionName"));
	}

	private synchronized boolean rate(int id, int score) throws JSONException {
		if (app(id) == null || score < 1 || score > 5) return false;
		List<Integer> l = ratings.get(id);
		if (l == null) ratings.put(id, l = new ArrayList<Integer>());
		l.add(score);
		return true;
	}

	/** the listed score counted as one vote, averaged with the ratings given since, to one decimal */
	private synchronized double score(JSONObject app) {
		double sum = app.optDouble("score");
		int n = 1;
		List<Integer> l = ratings.get(app.optInt("id"));
		if (l != null) {
			for (int s : l) sum += s;
			n += l.size();
		}
		return Math.round(sum / n * 10) / 10.0;
	}

	private synchronized boolean countDownload(int id) throws JSONException {
		if (app(id) == null) return false;
		Integer n = downloads.get(id);
		downloads.put(id, n == null ? 1 : n + 1);
		return true;
	}

	private synchronized int count(JSONObject app) {
		Integer n = downloads.get(app.optInt("id"));
		return app.optInt("count") + (n == null ? 0 : n);
	}

	private JSONArray items(List<JSONObject> apps) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject app : apps) out.put(item(app));
		return out;
	}

	/** a V1 app item */
	private JSONObject item(JSONObject app) throws JSONException {
		JSONArray shots = new JSONArray();
		JSONArray screens = app.getJSONArray("screens");
		for (int i = 0; i < screens.length(); i++) shots.put(ApiServer.fileUrl(screens.getString(i)));
		return new JSONObject().put("id", app.getInt("id")).put("name", app.getString("name"))
				.put("packageName", app.getString("packageName")).put("developer", app.getString("developer"))
				.put("iconUrl", ApiServer.fileUrl(app.getString("icon"))).put("score", score(app))
				.put("versionName", app.getString("versionName")).put("versionNumber", app.getInt("versionNumber"))
				.put("datetime", app.getString("datetime")).put("count", count(app))
				.put("summary", app.getString("summary")).put("recommend", app.getInt("recommend"))
				.put("path", ApiServer.fileUrl(app.getString("apk"))).put("size", app.getInt("size"))
				.put("imagePath", shots).put("bigImagePath", shots);
	}

	/** V2 items for a list of ids: market apps, or the tool tiles (ids of the "tools" part) */
	private JSONArray v2items(JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			int id = ids.getInt(i);
			JSONObject app = app(id);
			if (app != null) {
				out.put(new JSONObject().put("AppId", id).put("AppName", app.getString("name"))
						.put("Package", app.getString("packageName")).put("Icon", ApiServer.fileUrl(app.getString("icon")))
						.put("Grade", score(app)).put("VersionName", app.getString("versionName"))
						.put("Version", app.getInt("versionNumber")).put("DownloadCount", count(app))
						.put("Url", ApiServer.fileUrl(app.getString("apk"))).put("Size", app.getInt("size"))
						.put("TagLine", app.getString("tagLine")));
				continue;
			}
			JSONArray tools = data.getJSONArray("tools");
			for (int t = 0; t < tools.length(); t++) {
				JSONObject tool = tools.getJSONObject(t);
				if (tool.getInt("id") != id) continue;
				out.put(new JSONObject().put("AppId", id).put("AppName", tool.getString("name")).put("Package", "")
						.put("Icon", ApiServer.fileUrl(tool.getString("icon"))).put("Grade", 0).put("VersionName", "")
						.put("Version", 0).put("DownloadCount", 0).put("Url", "").put("Size", 0)
						.put("TagLine", tool.getString("tagLine")));
			}
		}
		return out;
	}

	/** V2 banner entries: the app id and the image URL */
	private static JSONArray ads(JSONArray src) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < src.length(); i++) {
			JSONObject o = src.getJSONObject(i);
			out.put(new JSONObject().put("Data", o.getInt("appId")).put("Icon", ApiServer.fileUrl(o.getString("image"))));
		}
		return out;
	}
}

/*
 * Builds JSON requests for a remote app-market API and returns parsed results, and also keeps
 * search history, app lists and cached list data on the device. Most list and item calls put "uid"
 * "1" and "apiver" 2 into a JSONObject and pass its text to a fetcher's static fetch method.
 * Feedback, home page and tab calls post a form map through ApiResponse, while download stats and
 * the hidden-mode check post raw JSON. Paged lists read page number and page size from the shared
 * TaskManager paging table, one row per list. Failures print a stack trace and come back as 0, 2,
 * null or an empty list instead of being thrown.
 */
package cn.brirovo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import cn.brirovo.config.ChannelConfig;
import cn.brirovo.db.AppListDBHelper;
import cn.brirovo.db.SearchDBHelper;
import cn.brirovo.fetch.AppInfoListFetcher;
import cn.brirovo.fetch.AppNamesFetcher;
import cn.brirovo.fetch.FifthPageItemsFetcher;
import cn.brirovo.fetch.FirstPageItemsFetcher;
import cn.brirovo.fetch.ItemListFetcher;
import cn.brirovo.fetch.PagedItemsFetcher;
import cn.brirovo.fetch.PlainItemListFetcher;
import cn.brirovo.fetch.SecondPageItemsFetcher;
import cn.brirovo.fetch.SingleItemFetcher;
import cn.brirovo.fetch.ThirdPageItemsFetcher;
import cn.brirovo.fetch.UpdateInfoFetcher;
import cn.brirovo.fetch.ZeroPageItemsFetcher;
import cn.brirovo.http.HttpPoster;
import cn.brirovo.model.AppInfo;
import cn.brirovo.data.LocalAppInfo;
import cn.brirovo.model.FileInfo;

import com.qitu.app.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppApiClient {
	/**
	 * Created lazily by getInstance; only submitScore needs an instance, and every other method is
	 * static.
	 */
	private static AppApiClient instance = null;

	/**
	 * Returns 1 only when the reply's "Result" field is 1, and 0 when the request, the body read
	 * or the JSON parse fails.
	 */
	public static int sendFeedback(String contact, String content) {
		int t = 0;
		// String.valueOf turns a null argument into the text "null", and quote adds the
		// surrounding quotes and escapes inner ones, so any user text stays one JSON string value.
		String u = "{\"connect\":" + JSONObject.quote(String.valueOf(contact))
				+ ",\"content\":" + JSONObject.quote(String.valueOf(content))
				+ ",\"appid\":\"100\"}";
		HashMap map = new HashMap();
		map.put("action", "FeedBack");
		map.put("data", u);

		String s = null;

		ApiResponse resp = null;
		try {
			resp = ApiResponse
					.request("http://qapi91.7to.cn/API/AdapterNew.ashx", map);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		try {
			if (resp != null)
				s = resp.readBody();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// A null body means the request failed or could not be read, so the default 0 is
			// returned.
			if(s== null)return t;
			JSONObject obj = new JSONObject(s);
			int result = obj.getInt("Result");
			if (result == 1) {
				t = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Asks for one app by id and returns whatever SingleItemFetcher.fetch builds from the reply.
	 */
	public static AppInfo getAppInfo(int id) {
		SingleItemFetcher f = new SingleItemFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "getAppInfo");
			o.put("apiver", 2);
			o.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SingleItemFetcher.fetch(o.toString());
	}

	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static AppApiClient getInstance() {
		if (instance == null)
			instance = new AppApiClient();
		return instance;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1, so a 2500-byte body arrives as 1024, 1024
	 * and 452 bytes; the input stream is closed here, and the bytes are decoded with the platform
	 * default charset.
	 */
	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1) {
			bo.write(buffer, 0, len);
		}
		in.close();
		String state = bo.toString();// 转换成string
		bo.close();// 关闭输出流

		return state;
	}

	/**
	 * Sends the buffer as a UTF-8 POST body with a 10 s connect and 5 s read timeout, but does not
	 * read the response. On an I/O error the exception is printed and the connection is still
	 * returned, or null if none was opened.
	 */
	private static HttpURLConnection openPostConnection(URL u, StringBuffer buffer) {
		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(10000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			byte[] b = buffer.toString().getBytes("UTF-8");

			OutputStream os = conn.getOutputStream();
			os.write(b);
			os.flush();
			os.close();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return conn;
	}
	/**
	 * Unlike the other paged lists, the page number comes from the caller; only the page size is
	 * read from paging row 4.
	 */
	public static List getTypedApps(int type, int order, int pageNumber) {
		TaskManager tmanager = TaskManager.getInstance();

		FifthPageItemsFetcher f = new FifthPageItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "type");
			o.put("typeId", type);
			o.put("orderTag", order);
			o.put("apiver", 2);
			JSONObject p = new JSONObject();
			p.put("pageNumber", pageNumber);
			p.put("pageItemCount", tmanager.paging[4][1]);
			o.put("paging", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return FifthPageItemsFetcher.fetch(o.toString());
	}

	/**
	 * Sends the package name and version code of each installed user app plus the device SDK
	 * level, so the reply can list the apps that have newer versions.
	 */
	public static List getUpdateApps(Activity activity) {
		ItemListFetcher f = new ItemListFetcher();
		JSONObject o = new JSONObject();
		List apps = null;
		Map installedApps = MarketUtils.getInstalledUserApps(activity);
		Collection localapps = installedApps.values();
		try {
			o.put("uid", "1");
			o.put("action", "getUpdateApp");
			o.put("apiver", 2);
			JSONArray appsArr = new JSONArray();
			Iterator local = localapps.iterator();
			while (local.hasNext()) {
				LocalAppInfo info = (LocalAppInfo) local.next();
				JSONObject oo = new JSONObject();
				oo.put("packageName", info.getPackageName());
				oo.put("versionNumber", info.getVersionCode());
				appsArr.put(oo);

			}
			o.put("data", appsArr);
			o.put("versdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		apps = ItemListFetcher.fetch(o.toString());

		return apps;
	}

	/**
	 * Collects column 1 of each saved search row in cursor order; an empty cursor gives an empty
	 * list.
	 */
	public static List getSearchHistory(Context context) {
		SearchDBHelper sdbhelper = new SearchDBHelper(context);
		Cursor cur = sdbhelper.getNameData();
		List list = new ArrayList();
		if (cur != null && cur.getCount() > 0) {
			// moveToFirst before the do-while makes the loop read the first row and then each row
			// once.
			cur.moveToFirst();
			do {
				list.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		cur.close();
		sdbhelper.close();
		return list;
	}

	/**
	 * Sends the typed characters for name suggestions; searchApps sends the same fields with a
	 * different action and a different fetcher.
	 */
	public static List searchAppNames(String nameChar) {
		AppNamesFetcher f = new AppNamesFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "searchAppName");
			o.put("nameChar", nameChar);
			o.put("apiver", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AppNamesFetcher.fetch(o.toString());
	}

	/**
	 * The JSON is built by concatenation, so appId and downloadStat are sent as strings. The reply
	 * is only parsed for "requestResult", and a reply that is not JSON or lacks that field just
	 * prints a stack trace.
	 */
	public static void reportDownloadStat(int appId, String imei,
			int downloadStat) {
		String d = "{\"action\":\"addAppDownloadLog\",\"appId\":\"" + appId
				+ "\",\"imei\":\"" + imei + "\",\"downstats\":\""
				+ downloadStat + "\"}";
		try {
			HttpURLConnection conn = HttpPoster.post(
					"http://qapi91.7to.cn/api/adapter.ashx?ee", d);
			String snd = HttpPoster.readText(conn);

			// Only stat values 1 and 2 are logged; other values are still sent.
			if (downloadStat == 1) {
				Log.i("Services", "统计上传----下载开始" + downloadStat);
			} else if (downloadStat == 2) {
				Log.i("Services", "统计上传----下载完成" + downloadStat);
			}
			if (snd != null) {
				JSONObject obj = new JSONObject(snd);
				int result = obj.getInt("requestResult");
			}

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void saveSearchHistory(Context context, String keyword) {
		SearchDBHelper shelper = new SearchDBHelper(context);
		shelper.save(keyword);
	}

	public static void saveAppList(Context context, List appList) {
		AppListDBHelper apphelper = new AppListDBHelper(context);
		// The -1 is passed through to AppListDBHelper.save as given.
		apphelper.save(appList, -1);
		apphelper.close();
	}

	/**
	 * Serializes the whole list with Java serialization and stores it as Base64 text in the
	 * private "market_app" preferences. Each element must be Serializable, or the IOException is
	 * printed and nothing is stored.
	 */
	public static void cacheAppList(Context context, List appList, int type) {
		if (appList == null)
			return;
		String appcache = "market_app";
		SharedPreferences sp = context.getSharedPreferences(appcache,
				Context.MODE_PRIVATE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oout;
		try {
			oout = new ObjectOutputStream(out);
			oout.writeObject(appList);

			byte[] bytes = out.toByteArray();
			String appstated = new String(Base64.encodeBase64(bytes));

			SharedPreferences.Editor ed = sp.edit();

			// Type 1 goes to "type_app" and type 2 to "type_game"; any other type commits an empty
			// edit, so nothing is saved.
			if (type == 1) {
				ed.putString("type_app", appstated);
			} else if (type == 2) {
				ed.putString("type_game", appstated);
			}

			// commit writes synchronously on the calling thread.
			ed.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 2 unless the server answers HTTP 200 with "result" equal to 1, in which case the
	 * reply's "hidden" value is returned. The request carries this app's own version code and the
	 * configured channel id.
	 */
	public static int isAppHidden(Activity activity) {
		int result = 2;

		PackageInfo pinfo = MarketUtils.getSelfPackageInfo(activity);
		int versionNumber = pinfo.versionCode;
		int channelId = ChannelConfig.channelId;

		URL u = null;
		String sm = null;

		try {
			JSONObject json = new JSONObject();
			json.put("action", "isHideAppMod");
			json.put("versionNumber", versionNumber);
			json.put("channelId", channelId);
			sm = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A null request body means building the JSON failed, so no request is made and the
		// default 2 stays.
		if (sm != null) {
			try {
				u = new URL("http://qapi91.7to.cn/api/adapter.ashx");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection conn = openPostConnection(u, new StringBuffer(
					sm));
			try {
				if (conn.getResponseCode() == 200) {
					String jsonSerializedString = null;
					jsonSerializedString = readStream(conn.getInputStream());
					try {
						JSONObject json = new JSONObject(jsonSerializedString);
						int functionResult = json.getInt("result");
						if (functionResult == 1) {
							result = json.getInt("hidden");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block releases the connection on every path once it was opened.
				if (conn != null)
					conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * The caller supplies the version, app and channel ids; UpdateInfoFetcher turns the reply into
	 * a FileInfo.
	 */
	public static FileInfo checkAppUpdate(int versionNumber, int appId,
			int channelId) {
		UpdateInfoFetcher f = new UpdateInfoFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "checkAppVerUpdate");
			o.put("appId", appId);
			o.put("versionNumber", versionNumber);
			o.put("channelId", channelId);
			o.put("apiver", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return UpdateInfoFetcher.fetch(o.toString());
	}

	/**
	 * Page number and page size come from paging row 0. For example, a row of {1, 20} sends
	 * pageNumber 1 and pageItemCount 20.
	 */
	public static List getRecommendApps() {

		TaskManager tmanager = TaskManager.getInstance();

		FirstPageItemsFetcher f = new FirstPageItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "recommend");
			o.put("apiver", 2);
			JSONObject p = new JSONObject();
			p.put("pageNumber", tmanager.paging[0][0]);
			p.put("pageItemCount", tmanager.paging[0][1]);
			o.put("paging", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return FirstPageItemsFetcher.fetch(o.toString());
	}

	/**
	 * The only fetcher request here without a "uid" field; "parent" selects which group of types
	 * is listed.
	 */
	public static List getAppTypes(int type) {
		AppInfoListFetcher f = new AppInfoListFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("action", "getAppType");
			o.put("parent", type);
			o.put("apiver", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AppInfoListFetcher.fetch(o.toString());
	}

	public static List searchApps(String nameChar) {
		PlainItemListFetcher f = new PlainItemListFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "searchApp");
			o.put("nameChar", nameChar);
			o.put("apiver", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PlainItemListFetcher.fetch(o.toString());
	}

	public static void clearAppList(Context context) {
		AppListDBHelper apphelper = new AppListDBHelper(context);
		// Deletes by the key "app" and closes the helper right away, the same as saveAppList.
		apphelper.delete("app");
		apphelper.close();
	}

	/**
	 * Reads paging row 1; recommend, new and must lists use rows 0, 2 and 3.
	 */
	public static List getGameApps() {
		TaskManager tmanager = TaskManager.getInstance();

		PagedItemsFetcher f = new PagedItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "game");
			o.put("apiver", 2);
			JSONObject p = new JSONObject();
			p.put("pageNumber", tmanager.paging[1][0]);
			p.put("pageItemCount", tmanager.paging[1][1]);
			o.put("paging", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return PagedItemsFetcher.fetch(o.toString());
	}

	public static List getRelatedApps(int appId) {
		ZeroPageItemsFetcher f = new ZeroPageItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			// The action asks for apps related to the given appId.
			o.put("action", "getRecommendApp");
			o.put("appId", appId);
			o.put("apiver", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ZeroPageItemsFetcher.fetch(o.toString());
	}

	/**
	 * Reads paging row 2 for page number and page size.
	 */
	public static List getNewApps() {
		TaskManager tmanager = TaskManager.getInstance();

		SecondPageItemsFetcher f = new SecondPageItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "new");
			o.put("apiver", 2);
			JSONObject p = new JSONObject();
			p.put("pageNumber", tmanager.paging[2][0]);
			p.put("pageItemCount", tmanager.paging[2][1]);
			o.put("paging", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return SecondPageItemsFetcher.fetch(o.toString());
	}

	/**
	 * Reads paging row 3 for page number and page size.
	 */
	public static List getMustApps() {

		TaskManager tmanager = TaskManager.getInstance();

		ThirdPageItemsFetcher f = new ThirdPageItemsFetcher();
		JSONObject o = new JSONObject();
		try {
			o.put("uid", "1");
			o.put("action", "mustAppList");
			o.put("apiver", 2);
			JSONObject p = new JSONObject();
			p.put("pageNumber", tmanager.paging[3][0]);
			p.put("pageItemCount", tmanager.paging[3][1]);
			o.put("paging", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ThirdPageItemsFetcher.fetch(o.toString());
	}

	/**
	 * Returns null when the request or the read fails. Otherwise the map holds the ad entries
	 * added by parseIdAndUrlList plus five app lists under their reply keys.
	 */
	public static Map getHomePageData() {
		Map m = null;
		try {
			m = null;
			HashMap map = new HashMap();
			map.put("action", "RecommendPage");

			ApiResponse resp = null;
			try {
				resp = ApiResponse
						.request("http://qapi91.7to.cn/API/AdapterNew.ashx", map);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			String s = null;

			try {
				if (resp != null)
					s = resp.readBody();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (s != null) {
				// The map is created before any array is read, so if one of the six keys is
				// missing, getJSONArray throws and the partly filled map is returned.
				JSONObject obj = new JSONObject(s);
				m = new HashMap();

				JSONArray ad = obj.getJSONArray("AdList");
				MarketUtils.parseIdAndUrlList(ad, m);

				JSONArray ad1 = obj.getJSONArray("RecomendApp");
				m.put("RecomendApp", MarketUtils.parseAppList(ad1));

				JSONArray ad2 = obj.getJSONArray("RecomendTool");
				m.put("RecomendTool", MarketUtils.parseAppList(ad2));

				JSONArray ad3 = obj.getJSONArray("HotGame");
				m.put("HotGame", MarketUtils.parseAppList(ad3));

				JSONArray ad4 = obj.getJSONArray("Beautify");
				m.put("Beautify", MarketUtils.parseAppList(ad4));

				JSONArray ad5 = obj.getJSONArray("MoreApp");
				m.put("MoreApp", MarketUtils.parseAppList(ad5));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}

	/**
	 * The reply must be a top-level JSON array. A network failure gives null, while a parse
	 * failure gives an empty list, so callers can tell the two apart.
	 */
	public static List getToolTabs() {
		List list = null;
		try {
			HashMap map = new HashMap();
			map.put("action", "ToolTab");

			ApiResponse resp = null;
			try {
				resp = ApiResponse
						.request("http://qapi91.7to.cn/API/AdapterNew.ashx", map);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			String s = null;
			try {
				if (resp != null)
					s = resp.readBody();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (s != null) {
				JSONArray arr = new JSONArray(s);
				list = MarketUtils.parseAppList(arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Works like getToolTabs: null after a network failure and an empty list after a parse
	 * failure.
	 */
	public static List getBeautifyTabs() {
		List list = null;
		try {
			HashMap map = new HashMap();
			map.put("action", "BeautifyTab");

			ApiResponse resp = null;
			try {
				resp = ApiResponse
						.request("http://qapi91.7to.cn/API/AdapterNew.ashx", map);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			String s = null;
			try {
				if (resp != null)
					s = resp.readBody();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (s != null) {
				JSONArray arr = new JSONArray(s);
				list = MarketUtils.parseAppList(arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Starts a new thread on every call and returns at once; the caller never sees whether the
	 * score was accepted.
	 */
	public final void submitScore(int appId, int score) {
		new Thread(new ScoreTask(this, appId, score)).start();
	}
}

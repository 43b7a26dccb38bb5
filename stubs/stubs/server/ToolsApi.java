/*
 * Stand-in for the toolbox hosts that cn.brirovo.api.ToolBoxApi and the tutorial web views talk to:
 * tools-api.example (PhoneHandler: rush info, model lists, model reset, phone check; RecoveryHandler; VersionLogHandler;
 * VersionDeployHandler), device-match.example (MobileInfokeyApi: which infokey a brand/model is) and jump.example
 * (Redirector: the flashing tutorial of a model); its ReportHandler goes on to RomApi. Answers from tools.json and from what earlier requests stored
 * (model resets per IMEI, uploaded phone parameters, check results). The action comes in the query string.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ToolsApi implements HttpHandler {

	/** IMEI -> infokey chosen by a model reset */
	private static final Map<String, String> resets = Collections.synchronizedMap(new HashMap<String, String>());
	/** postDistinguishInfo requests, as received */
	private static final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** sendDistinguishResult requests, as received */
	private static final List<JSONObject> results = Collections.synchronizedList(new ArrayList<JSONObject>());

	public ToolsApi() {
	}

	/** the phone parameters uploaded so far */
	public static List<JSONObject> uploads() {
		return new ArrayList<JSONObject>(uploads);
	}

	/** the check results reported so far */
	public static List<JSONObject> results() {
		return new ArrayList<JSONObject>(results);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject req = ApiServer.request(ex);
		JSONObject data = (JSONObject) ApiServer.data("tools.json");
		String action = req.optString("action");
		try {
			if (ApiServer.path(ex).endsWith("/reporthandler.ashx")) {
				// the stats reports (Constants.KEYNO_STAT): RomApi keeps them
				new RomApi().handle(ex);
				return;
			}
			if (ApiServer.path(ex).endsWith("/redirector.ashx")) {
				ApiServer.reply(ex, 200, "text/html; charset=utf-8", course(data, req).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			switch (action) {
			case "getInfoKey":
				reply = new JSONObject().put("InfoKey", infoKey(data, req));
				break;
			case "getRushInfo": {
				JSONObject rush = data.getJSONObject("rush").optJSONObject(req.optString("infokey"));
				reply = rush == null ? new JSONObject() : new JSONObject(rush.toString()).put("infokey", req.optString("infokey"));
				break;
			}
			case "getModelList":
				reply = data.getJSONArray("brands");
				break;
			case "resetModel":
				reply = result(resetModel(data, req));
				break;
			case "getDistinguishInfo": {
				JSONObject rec = data.getJSONObject("distinguish").optJSONObject(req.optString("infokey"));
				reply = rec == null ? new JSONObject().put("HighestFreq", 0) : rec;
				break;
			}
			case "postDistinguishInfo": {
				boolean ok = req.has("data") && new JSONObject(req.getString("data")).has("Core");
				if (ok) uploads.add(req);
				reply = result(ok);
				break;
			}
			case "sendDistinguishResult": {
				int r = req.optInt("result");
				boolean ok = r == 1 || r == 2;
				if (ok) results.add(req);
				reply = result(ok);
				break;
			}
			case "getRecoveryList":
			case "getInfoKeyRecoveryList":
				reply = recoveries(data, req);
				break;
			case "getVersionLogList":
				reply = page(data.getJSONArray("versionLog"), req.optInt("pageNumber", 1), req.optInt("pageSize", 10));
				break;
			case "checkVer":
				reply = newerVersion(data, req.optInt("versionCode"));
				break;
			default:
				ApiServer.reply(ex, 400, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
				return;
			}
			ApiServer.reply(ex, reply);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject result(boolean ok) throws JSONException {
		return new JSONObject().put("Result", ok ? 1 : 0);
	}

	/** a reset made from this IMEI wins; else the device list by brand and model (case-blind); else "" */
	private static String infoKey(JSONObject data, JSONObject req) throws JSONException {
		String imei = req.optString("imei");
		if (!imei.isEmpty() && resets.containsKey(imei)) return resets.get(imei);
		JSONArray devices = data.getJSONArray("devices");
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (d.getString("brand").equalsIgnoreCase(req.optString("brand")) && d.getString("model").equalsIgnoreCase(req.optString("model"))) {
				return d.getString("infokey");
			}
		}
		return "";
	}

	/** stores the reset when the brand (English or Chinese name) lists the model (name or alias) */
	private static boolean resetModel(JSONObject data, JSONObject req) throws JSONException {
		String infokey = findModel(data, req.optString("brand"), req.optString("model"));
		if (infokey == null) return false;
		resets.put(req.optString("imei"), infokey);
		return true;
	}

	private static String findModel(JSONObject data, String brand, String model) throws JSONException {
		JSONArray brands = data.getJSONArray("brands");
		for (int i = 0; i < brands.length(); i++) {
			JSONObject b = brands.getJSONObject(i);
			if (!brand.equalsIgnoreCase(b.getString("EnglishName")) && !brand.equals(b.getString("BrandName"))) continue;
			JSONArray models = b.getJSONArray("ModelList");
			for (int j = 0; j < models.length(); j++) {
				JSONObject m = models.getJSONObject(j);
				if (model.equalsIgnoreCase(m.getString("ModelName")) || (!model.isEmpty() && model.equals(m.getString("Alias")))) {
					return m.getString("InfoKey");
				}
			}
		}
		return null;
	}

	/** the recoveries of an infokey, or of a brand and model, one page of them */
	private static JSONArray recoveries(JSONObject data, JSONObject req) throws JSONException {
		JSONArray all = data.getJSONArray("recoveries");
		JSONArray hits = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject r = all.getJSONObject(i);
			boolean match = req.has("infokey") ? r.getString("infokey").equals(req.optString("infokey"))
					: r.getString("brand").equalsIgnoreCase(req.optString("brand")) && r.getString("model").equalsIgnoreCase(req.optString("model"));
			if (match) hits.put(r);
		}
		return page(hits, req.optInt("pageNumber", 1), req.optInt("pageSize", 20));
	}

	private static JSONArray page(JSONArray all, int page, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < all.length() && i < page * size; i++) out.put(all.get(i));
		return out;
	}

	/** the newest logged version above the caller's versionCode, or {} */
	private static JSONObject newerVersion(JSONObject data, int versionCode) throws JSONException {
		JSONArray log = data.getJSONArray("versionLog");
		JSONObject newest = null;
		for (int i = 0; i < log.length(); i++) {
			JSONObject v = log.getJSONObject(i);
			if (v.getInt("VersionCode") > versionCode && (newest == null || v.getInt("VersionCode") > newest.getInt("VersionCode"))) newest = v;
		}
		return newest == null ? new JSONObject() : newest;
	}

	/** jump.example: the tutorial page of the infokey (or of the brand and model the device list knows) */
	private static String course(JSONObject data, JSONObject req) throws JSONException {
		String infokey = req.has("infokey") ? req.optString("infokey") : infoKey(data, req);
		String text = data.getJSONObject("courses").optString(infokey, "暂无该机型的刷机教程");
		return "<html><head><title>" + infokey + "</title></head><body><p>" + text + "</p></body></html>";
	}
}

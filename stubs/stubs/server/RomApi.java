/*
 * Stand-in for the ROM market hosts: rom-api.example (Handler/ToolboxApi/Adapter.ashx, the ROM list of a model,
 * paged, and a ROM's details; its second model-correction actions are the tools stand-in's, handed on to ToolsApi),
 * rom.market.example (the bootloader tutorial page of a model) and the flash-report handler that
 * constant/Constants.KEYNO_STAT names (reports stored in memory, read with reports()). Data: rom.json.
 * The ROM files themselves are on the files host (ApiServer.FILES_HOST), served by FileApi.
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
import java.util.List;
import java.util.Map;

public final class RomApi implements HttpHandler {

	/** the reports received by the stats handler, as received (action, id or flash fields) */
	private static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());

	public RomApi() {
	}

	/** the reports received so far */
	public static List<JSONObject> reports() {
		return new ArrayList<JSONObject>(reports);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		JSONObject req = ApiServer.request(ex);
		JSONObject data = (JSONObject) ApiServer.data("rom.json");
		String path = ApiServer.path(ex);
		try {
			if (path.endsWith("/reporthandler.ashx")) {
				reports.add(req);
				ApiServer.reply(ex, new JSONObject().put("Result", 1));
			} else if ("rom.market.example".equals(ApiServer.host(ex))) {
				ApiServer.reply(ex, 200, "text/html; charset=utf-8", course(data, ApiServer.query(ex)).getBytes(StandardCharsets.UTF_8));
			} else {
				String action = req.optString("action");
				switch (action) {
				case "getRomList":
					ApiServer.reply(ex, romList(data, req));
					break;
				case "getRomDetail": {
					JSONObject rom = rom(data, req.optInt("id"));
					ApiServer.reply(ex, rom == null ? new JSONObject()
							: new JSONObject().put("BigImgList", rom.getJSONArray("BigImgList")).put("Info", rom.getString("Info")));
					break;
				}
				case "getModelList":
				case "resetModel":
					new ToolsApi().handle(ex);
					break;
				default:
					ApiServer.reply(ex, 400, "text/plain", ("unknown action " + action).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the ROMs of the infokey (or, without one, of the brand and model), page pageNumber (from 1) */
	private static JSONArray romList(JSONObject data, JSONObject req) throws JSONException {
		String infokey = req.optString("infokey");
		JSONArray all = data.getJSONArray("roms");
		List<JSONObject> match = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject rom = all.getJSONObject(i);
			boolean hit = infokey.isEmpty()
					? rom.getString("brand").equalsIgnoreCase(req.optString("brand")) && rom.getString("model").equalsIgnoreCase(req.optString("model"))
					: rom.getString("infokey").equals(infokey);
			if (hit) match.add(rom);
		}
		int size = data.getInt("pageSize");
		int page = Math.max(1, req.optInt("pageNumber", 1));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(match.size(), page * size); i++) {
			JSONObject rom = new JSONObject(match.get(i).toString());
			rom.remove("BigImgList");
			rom.remove("Info");
			out.put(rom);
		}
		return out;
	}

	private static JSONObject rom(JSONObject data, int id) throws JSONException {
		JSONArray all = data.getJSONArray("roms");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("Id") == id) return all.getJSONObject(i);
		}
		return null;
	}

	/** the tutorial page: /jiaocheng/<n>/page1?m=<infokey or model> */
	private static String course(JSONObject data, Map<String, String> query) throws JSONException {
		String m = query.containsKey("m") ? query.get("m") : "";
		String text = data.getJSONObject("courses").optString(m, "暂无该机型(" + m + ")的教程");
		return "<html><head><meta charset=\"utf-8\"><title>" + m + "</title></head><body><p>" + text + "</p></body></html>";
	}
}

package cn.brirovo.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.brirovo.constant.Constants;
import cn.brirovo.data.AppInfo;
import cn.brirovo.data.DistinguishPhoneInfo;
import cn.brirovo.data.InfoKeyData;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.data.ModelInfo;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.data.RomDetailInfo;
import cn.brirovo.data.RushInfo;
import cn.brirovo.data.VersionLogInfo;
import cn.brirovo.utils.Utils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具箱接口：机型识别、刷机信息、机型纠错、验机、recovery列表、ROM市场、版本日志
 * <p>每个请求都是 POST，参数(action 及其参数)放在地址的查询串里，服务器回复 JSON。</p>
 * <p>服务器：Constants 里的 device-match(识别)、tools-api(PhoneHandler/RecoveryHandler/版本)、
 * rom-api(ROM市场及第二套机型接口)。</p>
 */
public class ToolBoxApi {

	/**
	 * 发送请求，返回回复正文；网络错误或非200时返回null
	 */
	private static String request(String url, Map<String, String> params) {
		try {
			HttpRequest request = HttpRequest.post(url, params, true).connectTimeout(30000).readTimeout(30000);
			if (request.ok()) {
				return request.body();
			}
		} catch (HttpRequest.HttpRequestException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Map<String, String> params(String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		return params;
	}

	private static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 根据本机品牌、型号(及IMEI对应的纠错记录)识别机型
	 *
	 * @return 永不为null；未识别时 infoKey 为空串
	 */
	public static InfoKeyData getRecognition(Context context) {
		InfoKeyData data = new InfoKeyData();
		Map<String, String> params = params("getInfoKey");
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		params.put("imei", getImei(context));
		String suc = request(Constants.URL_MATH, params);
		if (suc == null) return data;
		try {
			JSONObject json = new JSONObject(suc);
			data.setInfoKey(json.optString("InfoKey", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取机型的刷机信息(分区、recovery、解锁)
	 *
	 * @return 永不为null；服务器没有该机型时 infokey 为null、support 为0
	 */
	public static RushInfo getRushInfo(Context context, String infoKey) {
		RushInfo info = new RushInfo();
		Map<String, String> params = params("getRushInfo");
		params.put("infokey", infoKey);
		String suc = request(Constants.MRKKET_ROM_URL, params);
		if (suc == null) return info;
		try {
			JSONObject json = new JSONObject(suc);
			if (json.has("infokey")) {
				info.setInfoKey(json.getString("infokey"));
			}
			info.setModelId(json.optLong("modelid"));
			info.setSupport(json.optInt("support"));
			info.setRecoveryUrl(json.optString("recoveryurl", ""));
			info.setRecoveryBlk(json.optString("recoveryblk", ""));
			info.setRecoveryMd5(json.optString("recoverymd5", ""));
			info.setEnterRecovery(json.optString("enterrecovery", ""));
			info.setSdcard(json.optString("sdcard", ""));
			info.setEmmc(json.optString("emmc", ""));
			info.setData(json.optString("data", ""));
			info.setUnlock(json.optInt("unlock"));
			info.setHardware(json.optString("hardware", ""));
			info.setCpuName(json.optInt("cpuname"));
			info.setModel(json.optString("model", ""));
			info.setRecoveryPartition(json.optString("recoverypartition", ""));
			info.setFlashSupport(json.optInt("flashsupport"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 品牌及机型列表(机型纠错)
	 */
	public static List<ModelInfo> getModelList() {
		return modelList(Constants.RESET_MODEL_API_URL);
	}

	public static List<ModelInfo> getModelList2() {
		return modelList(Constants.RESET_MODEL_API_URL2);
	}

	/**
	 * 回复: [{"BrandName","EnglishName","ModelList":[{"ModelName","Alias","InfoKey"}]}]；
	 * ModelList 原样存进 strModelJson，供 ModelDB 保存
	 */
	private static List<ModelInfo> modelList(String url) {
		String suc = request(url, params("getModelList"));
		if (suc == null) return null;
		List<ModelInfo> list = new ArrayList<ModelInfo>();
		try {
			JSONArray array = new JSONArray(suc);
			for (int i = 0; i < array.length(); i++) {
				JSONObject brand = array.getJSONObject(i);
				ModelInfo info = new ModelInfo();
				info.setBrandName(brand.getString("BrandName"));
				info.setEnglishName(brand.getString("EnglishName"));
				JSONArray models = brand.getJSONArray("ModelList");
				info.setStrModelJson(models.toString());
				for (int j = 0; j < models.length(); j++) {
					JSONObject model = models.getJSONObject(j);
					info.addModel(model.getString("ModelName"), model.getString("Alias"), model.getString("InfoKey"));
				}
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * 机型纠错：把本机(IMEI)登记为所选品牌的所选机型
	 *
	 * @return 1 成功，其他失败
	 */
	public static int resetModel(String imei, String model, String brand) {
		return resetModel(Constants.RESET_MODEL_API_URL, imei, model, brand);
	}

	public static int resetModel2(String imei, String model, String brand) {
		return resetModel(Constants.RESET_MODEL_API_URL2, imei, model, brand);
	}

	private static int resetModel(String url, String imei, String model, String brand) {
		Map<String, String> params = params("resetModel");
		params.put("imei", imei == null ? "" : imei);
		params.put("model", model);
		params.put("brand", brand);
		return result(request(url, params));
	}

	/**
	 * 回复 {"Result":n} 中的 n；没有回复时为0
	 */
	private static int result(String suc) {
		if (suc == null) return 0;
		try {
			return new JSONObject(suc).getInt("Result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 数据库中该机型的原装硬件参数
	 *
	 * @return 请求失败为null；数据库匹配不上时 highestFreq 为0
	 */
	public static DistinguishPhoneInfo getDistinguishInfo(int versionCode, int channel, String infoKey, String imei) {
		Map<String, String> params = params("getDistinguishInfo");
		params.put("versionCode", String.valueOf(versionCode));
		params.put("channel", String.valueOf(channel));
		params.put("infokey", infoKey);
		params.put("imei", imei == null ? "" : imei);
		String suc = request(Constants.POST_DETAILEDINFO_URL, params);
		if (suc == null) return null;
		DistinguishPhoneInfo info = new DistinguishPhoneInfo();
		try {
			JSONObject json = new JSONObject(suc);
			info.setHighestFreq(json.optDouble("HighestFreq", 0));
			info.setHighestFreqFloat(json.optDouble("HighestFreqFloat", 0));
			info.setCore(json.optInt("Core"));
			info.setDpi(json.optString("Dpi", ""));
			info.setMemory(json.optDouble("Memory", 0));
			info.setMemoryFloat(json.optDouble("MemoryFloat", 0));
			info.setStorage(json.optDouble("Storage", 0));
			info.setStorageFloat(json.optDouble("StorageFloat", 0));
			JSONArray parts = json.optJSONArray("PartInfo");
			if (parts != null) {
				for (int i = 0; i < parts.length(); i++) {
					JSONObject part = parts.getJSONObject(i);
					info.addPartInfo(part.getString("PartName"), part.getString("Size"), part.getString("StartAddr"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	/**
	 * 上报验机结果 1:原装 2:山寨
	 */
	public static void sendDistinguishResult(int versionCode, int channel, String infoKey, String imei, int result) {
		Map<String, String> params = params("sendDistinguishResult");
		params.put("versionCode", String.valueOf(versionCode));
		params.put("channel", String.valueOf(channel));
		params.put("infokey", infoKey);
		params.put("imei", imei == null ? "" : imei);
		params.put("result", String.valueOf(result));
		request(Constants.POST_DETAILEDINFO_URL, params);
	}

	/**
	 * 上传本机硬件参数(数据库未收录的机型，或用户填写的品牌型号)
	 *
	 * @return 1 成功，其他失败
	 */
	public static int postDistinguishInfo(int versionCode, int channel, String infoKey, String imei,
			String brand, String model, String brandModel, DistinguishPhoneInfo info) {
		Map<String, String> params = params("postDistinguishInfo");
		params.put("versionCode", String.valueOf(versionCode));
		params.put("channel", String.valueOf(channel));
		params.put("infokey", infoKey);
		params.put("imei", imei == null ? "" : imei);
		params.put("brand", brand);
		params.put("model", model);
		params.put("brandModel", brandModel);
		try {
			JSONObject data = new JSONObject();
			data.put("HighestFreq", info.getHighestFreq());
			data.put("Core", info.getCore());
			data.put("Dpi", info.getDpi());
			data.put("Memory", info.getMemory());
			data.put("Storage", info.getStorage());
			JSONArray parts = new JSONArray();
			for (DistinguishPhoneInfo.PartInfo part : info.getPartInfoList()) {
				JSONObject p = new JSONObject();
				p.put("PartName", part.partName);
				p.put("Size", part.size);
				p.put("StartAddr", part.startAddr);
				parts.put(p);
			}
			data.put("PartInfo", parts);
			params.put("data", data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result(request(Constants.POST_DETAILEDINFO_URL, params));
	}

	/**
	 * 按品牌、型号分页获取recovery列表
	 */
	public static List<Object> getRecoveryList(Context context, String model, String brand, int page, int pageSize) {
		Map<String, String> params = params("getRecoveryList");
		params.put("model", model);
		params.put("brand", brand);
		params.put("pageNumber", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return recoveryList(request(Constants.RECOVERY_API_URL, params));
	}

	/**
	 * 按机型标识分页获取recovery列表
	 */
	public static List<Object> getInfoKeyRecoveryList(Context context, String infoKey, int page, int pageSize) {
		Map<String, String> params = params("getInfoKeyRecoveryList");
		params.put("infokey", infoKey);
		params.put("pageNumber", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		return recoveryList(request(Constants.RECOVERY_API_URL, params));
	}

	/**
	 * 回复: [{"Id","Name","FileName","Size"(字节),"UpdateTime","Path","IconType","ShowIcon"}]
	 */
	private static List<Object> recoveryList(String suc) {
		if (suc == null) return null;
		List<Object> list = new ArrayList<Object>();
		try {
			JSONArray array = new JSONArray(suc);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				RecoveryInfo info = new RecoveryInfo();
				info.setRId(json.getInt("Id"));
				info.setName(json.optString("Name", ""));
				info.setFileName(json.optString("FileName", ""));
				info.setSize(json.optLong("Size"));
				info.setUpdateTime(json.optString("UpdateTime", ""));
				info.setPath(json.optString("Path", ""));
				info.setIconType(json.optInt("IconType"));
				info.setShowIcon(json.optBoolean("ShowIcon"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * ROM市场：本机型的ROM，分页
	 * <p>回复: [{"Id","IconUrl","Name","UiType","Grade","AndroidVersion","DownCount","ReleaseDate",
	 * "Path","FileName","Size"(M),"DevName","Model"}]</p>
	 */
	public static List<Object> getMarketRomList(Context context, String infoKey, int page) {
		Map<String, String> params = params("getRomList");
		params.put("infokey", infoKey);
		params.put("pageNumber", String.valueOf(page));
		String suc = request(Constants.ROM_MARKET_ENTRY, params);
		if (suc == null) return null;
		List<Object> list = new ArrayList<Object>();
		try {
			JSONArray array = new JSONArray(suc);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				MarketRomInfo info = new MarketRomInfo();
				info.setrId(json.getInt("Id"));
				info.setIconUrl(json.optString("IconUrl", ""));
				info.setName(json.optString("Name", ""));
				info.setUitype(json.optString("UiType", ""));
				info.setGrade(json.optString("Grade", ""));
				info.setAndroidversion(json.optString("AndroidVersion", ""));
				info.setDowncount(json.optString("DownCount", ""));
				info.setReleasedate(json.optString("ReleaseDate", ""));
				info.setPath(json.optString("Path", ""));
				info.setNativeFileName(json.optString("FileName", ""));
				info.setSize(json.optString("Size", ""));
				info.setDevName(json.optString("DevName", ""));
				info.setModel(json.optString("Model", ""));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	/**
	 * ROM详情 回复: {"BigImgList":[地址...],"Info":介绍}；没有该ROM时为null
	 */
	public static RomDetailInfo getRomDetail(Context context, int romId) {
		Map<String, String> params = params("getRomDetail");
		params.put("id", String.valueOf(romId));
		String suc = request(Constants.ROM_DETIAL, params);
		if (suc == null) return null;
		try {
			JSONObject json = new JSONObject(suc);
			if (!json.has("Info")) return null;
			RomDetailInfo info = new RomDetailInfo();
			info.setInfo(json.getString("Info"));
			JSONArray imgs = json.optJSONArray("BigImgList");
			String[] list = new String[imgs == null ? 0 : imgs.length()];
			for (int i = 0; i < list.length; i++) {
				list[i] = imgs.getString(i);
			}
			info.setBigimglist(list);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 版本更新日志，分页 回复: [{"Version","UpdateTime","Description"}]
	 */
	public static List<VersionLogInfo> getVersionLogList(int page, int pageSize) {
		Map<String, String> params = params("getVersionLogList");
		params.put("pageNumber", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		String suc = request(Constants.UPDATE_LOG_URL, params);
		if (suc == null) return null;
		List<VersionLogInfo> list = new ArrayList<VersionLogInfo>();
		try {
			JSONArray array = new JSONArray(suc);
			for (int i = 0; i < array.length(); i++) {
				list.add(versionLog(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	private static VersionLogInfo versionLog(JSONObject json) throws JSONException {
		VersionLogInfo info = new VersionLogInfo();
		info.setVersion(json.getString("Version"));
		info.setUpdateTime(json.optString("UpdateTime", ""));
		info.setDescription(json.optString("Description", ""));
		return info;
	}

	/**
	 * 检查新版本 回复: 有更新时为新版本的日志 {"Version","UpdateTime","Description"}，否则 {}
	 *
	 * @return 没有新版本或请求失败时为null
	 */
	public static VersionLogInfo checkVer(int versionCode, int channel, int appId) {
		Map<String, String> params = params("checkVer");
		params.put("versionCode", String.valueOf(versionCode));
		params.put("channel", String.valueOf(channel));
		params.put("appId", String.valueOf(appId));
		String suc = request(Constants.CHECK_VERSION_URL, params);
		if (suc == null) return null;
		try {
			JSONObject json = new JSONObject(suc);
			if (json.has("Version")) {
				return versionLog(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 装机必备推荐(按IMEI、渠道)，回复为应用数组，与市场接口的应用列表同形
	 */
	public static List<AppInfo> getRecommendAppList(Context context, int versionCode, String imei, int channel,
			int page, int pageSize) {
		Map<String, String> params = params("getRecommendAppList");
		params.put("versionCode", String.valueOf(versionCode));
		params.put("imei", imei == null ? "" : imei);
		params.put("channel", String.valueOf(channel));
		params.put("pageNumber", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		String suc = request(Constants.RECOMMEND_APP_URL, params);
		List<AppInfo> list = new ArrayList<AppInfo>();
		if (suc == null) return list;
		try {
			list = Utils.jsonToapplist(new JSONArray(suc));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}

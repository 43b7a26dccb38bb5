package cn.brirovo.fetch;

import cn.brirovo.model.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场自身的新版本（checkAppVerUpdate）：updateVer 为 1 时返回新版安装包（地址、版本名），否则返回 null
 */
public class UpdateInfoFetcher {

	public static FileInfo fetch(String json) {
		JSONObject object = MarketFetch.post("http://qapi91.7to.cn/API/Adapter.ashx", json);
		if (object == null) {
			return null;
		}
		try {
			if (object.getInt("updateVer") == 1) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setFilePath(object.getString("path"));
				fileInfo.setFileName(object.getString("versionName"));
				return fileInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}

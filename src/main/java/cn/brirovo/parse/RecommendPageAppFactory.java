/*
 * Posts the caller's JSON to a separate endpoint and parses the same page shape as the other
 * listing factories, converting entries with type 1 and saving banners under 1 on the first page.
 * Unlike them, it builds the list locally and writes row 5 of the shared paging table and the
 * result only after every entry and the banner have been handled, so any failure returns null and
 * leaves paging untouched.
 */
package cn.brirovo.parse;

import android.app.Activity;

import cn.brirovo.data.AppInfo;
import cn.brirovo.net.RequestHttp;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;

import com.qitu.app.QituApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendPageAppFactory {
	public List<AppInfo> getRecommendPageAppPageParse(Activity context,
			String jsonParamStr) {
		QituLog.i(jsonParamStr);
		QituApplication application = QituApplication.getInstance();
		InputStream is;
		List<AppInfo> appList = null;
		try {
			is = RequestHttp.sendDataByPost(
					"http://api.appmarket.example/API/AdapterNew.ashx", jsonParamStr);
			JSONObject object = new JSONObject(
					Utils.formatInputStreamToString(is));
			// Any requestResult other than 1 returns null with paging unchanged.
			if (object.getInt("requestResult") == 1) {
				List<AppInfo> list = new ArrayList<AppInfo>();
				JSONObject paging = object.getJSONObject("paging");
				int pageNumber = paging
						.getInt("pageNumber") + 1;
				int isOddItem = paging
						.getInt("isOddItem");
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					list.add(Utils.getAppInfo(array.getString(i), 1));
				}
				// pageNumber already includes the plus one, so 2 means the server returned its
				// first page.
				if (pageNumber == 2) {
					Utils.saveBinnerInfo(object.getJSONArray("banner"), 1);
				}
				// Paging is written only after parsing succeeded; moving these lines earlier would
				// let a failed request advance the page.
				application.paging[5][0] = pageNumber;
				application.paging[5][2] = isOddItem;
				// Assigning the result last keeps a failed parse from returning a partial list.
				appList = list;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appList;
	}
}

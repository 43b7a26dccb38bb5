package cn.brirovo.parse;

import android.app.Activity;

import cn.brirovo.data.AppInfo;
import cn.brirovo.net.RequestHttp;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * <p> Title: SearchAppFactory </p>
 * <p> Description: 搜索结果</p>
 *
 */
public class SearchAppFactory {

	public List<AppInfo> searchAppParse(Activity context,String jsonParamStr) {
		QituLog.i(jsonParamStr);
		InputStream is;
		List<AppInfo> appList=null;
		try {
			is = RequestHttp.sendDataByPost("http://api.appmarket.example/api/adapter.ashx?ee",jsonParamStr);
			JSONObject object=new JSONObject(Utils.formatInputStreamToString(is));
			if(object.getInt("requestResult")==1){
				appList=new ArrayList<AppInfo>();
				JSONArray array=object.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					appList.add(Utils.getAppInfo(array.getString(i),0));
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return appList;
	}

}

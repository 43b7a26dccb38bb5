package cn.brirovo.parse;

import android.app.Activity;

import cn.brirovo.data.AppInfo;
import cn.brirovo.net.RequestHttp;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 *
 * <p> Title: GetSingleAppFactory </p>
 * <p> Description: 单个应用详情</p>
 *
 */
public class GetSingleAppFactory {

	public AppInfo singleAppParse(Activity context,String jsonParamStr) {
		QituLog.i(jsonParamStr);
		InputStream is;
		try {
			is = RequestHttp.sendDataByPost("http://api.appmarket.example/api/adapter.ashx?ee",jsonParamStr);
			JSONObject object=new JSONObject(Utils.formatInputStreamToString(is));
			if(object.getInt("requestResult")==1){
				return Utils.getAppInfo(object.getString("data"),0);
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
		return null;
	}

}

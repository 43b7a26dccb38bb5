/*
 * Posts the caller's JSON to the update endpoint and, when the reply has both requestResult 1 and
 * updateVer 1, returns an UpdateInfo filled with path, update log, version code and version name.
 * Any other reply or any failure yields null.
 */
package cn.brirovo.parse;

import android.app.Activity;

import cn.brirovo.data.UpdateInfo;
import cn.brirovo.net.RequestHttp;
import cn.brirovo.utils.QituLog;
import cn.brirovo.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class MarketUpdateFactory {

	public UpdateInfo checkUpdateParse(Activity context,String jsonParamStr) {
		QituLog.i(jsonParamStr);
		InputStream is;
		try {
			is = RequestHttp.sendDataByPost("http://api.appmarket.example/API/Adapter.ashx",jsonParamStr);
			String statrJson=Utils.formatInputStreamToString(is);
			JSONObject object=new JSONObject(statrJson);
			// Either flag other than 1 falls through to the final null, so null means both "no
			// update" and "request failed".
			if(object.getInt("requestResult")==1){
				if(object.getInt("updateVer")==1){
					UpdateInfo signInAppInfo=new UpdateInfo();
					signInAppInfo.setPath(object.getString("path"));
					signInAppInfo.setUpdateLog(object.getString("updateLog"));
					signInAppInfo.setVersionCode(object.getInt("version"));
					signInAppInfo.setversionName(object.getString("versionName"));
					return signInAppInfo;			
				}
			}
		} catch (ConnectTimeoutException e) {			
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			// A missing JSON field also lands here, because getString and getInt throw for absent
			// keys, and the method returns null.
			e.printStackTrace();
		}
		return null;	
	}
}

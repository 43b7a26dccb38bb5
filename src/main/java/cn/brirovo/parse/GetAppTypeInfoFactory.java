package cn.brirovo.parse;

import android.content.Context;

import cn.brirovo.data.AppTypeInfo;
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
 * <p> Title: GetAppTypeInfoFactory </p>
 * <p> Description: 应用/游戏分类列表</p>
 *
 */
public class GetAppTypeInfoFactory {

	public List<AppTypeInfo> getAppTypeListParse(Context context,String jsonParamStr) {
		QituLog.i(jsonParamStr);
		InputStream is;
		List<AppTypeInfo> typeList=null;
		try {
			is = RequestHttp.sendDataByPost("http://api.appmarket.example/api/adapter.ashx?ee",jsonParamStr);
			JSONObject object=new JSONObject(Utils.formatInputStreamToString(is));
			if(object.getInt("requestResult")==1){
				typeList=new ArrayList<AppTypeInfo>();
				JSONArray array=object.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject type=array.getJSONObject(i);
					AppTypeInfo typeInfo=new AppTypeInfo();
					typeInfo.setId(type.getInt("id"));
					typeInfo.setName(type.getString("name"));
					typeInfo.setIco(type.getString("ico"));
					typeInfo.setCount(type.getInt("count"));
					typeList.add(typeInfo);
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
		return typeList;
	}

}

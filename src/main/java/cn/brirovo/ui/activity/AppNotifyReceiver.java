package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;

import java.util.List;

public class AppNotifyReceiver extends BroadcastReceiver {

	final AppManagerActivity activity;
    
	public AppNotifyReceiver(AppManagerActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 检测到应用有变化
		if (intent != null && intent.getAction().equals("cn.brirovo.rootangel.appnotify")) {
			if (this.activity.sysAppData != null) {
				//更新已安装的列表
				List list = activity.getApplicationContext().getPackageManager().getInstalledPackages(0);
  
		          Message msg = new Message();
				if (list != null && list.size() > 0) {
	
		      		this.activity.sysAppData.clear();
					for (int i = 0; i < list.size(); i++) {
						PackageInfo pInfo = (PackageInfo) list.get(i);
						// 去掉本应用的apk
						if (pInfo.packageName.equals(activity.getPackageName())){ continue; }
						if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) { continue; }
						if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) { continue; }
						if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) { continue; }
						
						// 这些系统自带application过滤掉写死的 
						String pName = pInfo.applicationInfo.packageName;
						int index = pName.indexOf("com.android");
		    	   	   	if(pName.equals("android") || pName.equals("androidhwext") ||
								 index != -1){
		    	   	   		continue;
		    	   	   	}
						
						this.activity.sysAppData.add(pInfo);
					}
	
					msg.what = 2;
		            this.activity.handler.sendMessage(msg);
				}
			}
		}
	}
}

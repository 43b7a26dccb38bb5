package cn.brirovo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;

import java.util.List;

public class InstalledReceiver extends BroadcastReceiver {

	final AppManagerActivity activity;
    
	public InstalledReceiver(AppManagerActivity activity) {
        this.activity = activity;
	}
	
	private void reloadPersonalApps() {
		if(this.activity.personAppData != null) {
	        //更新已安装的列表
			List list = activity.getApplicationContext().getPackageManager().getInstalledPackages(0);
	
			Message msg = new Message();
			if (list != null && list.size() > 0) {
	
				this.activity.personAppData.clear();
				for (int i = 0; i < list.size(); i++) {
					PackageInfo pInfo = (PackageInfo) list.get(i);
					// 去掉本应用的apk
					if (pInfo.packageName.equals(activity.getPackageName())){  continue; }
					if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
						 if((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
							 activity.personAppData.add(pInfo);
						 } else {
							 int flags = pInfo.applicationInfo.flags;
						 }
					}
					else {
						activity.personAppData.add(pInfo);
					}
				}
	
				msg.what = 3;
	            this.activity.handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 检测到应用有变化
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) { 
			reloadPersonalApps();
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			reloadPersonalApps();
		}
	}
}

package cn.brirovo.ui.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Message;

import java.util.List;

/**
 * 读取已安装的应用，分成系统应用与个人应用(与两个广播接收者的筛选相同)，完成后发消息 1
 */
final class AppLoaderThread implements Runnable {
	final AppManagerActivity activity;

	AppLoaderThread(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<PackageInfo> list = activity.packageManager.getInstalledPackages(0);
		for (PackageInfo pInfo : list) {
			// 去掉本应用的apk
			if (pInfo.packageName.equals(activity.getPackageName())) {
				continue;
			}
			int flags = pInfo.applicationInfo.flags;
			if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0 || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				activity.personAppData.add(pInfo);
				continue;
			}
			// 这些系统自带application过滤掉
			String pName = pInfo.applicationInfo.packageName;
			if (pName.equals("android") || pName.equals("androidhwext") || pName.indexOf("com.android") != -1) {
				continue;
			}
			activity.sysAppData.add(pInfo);
		}
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}

package cn.brirovo.ui.activity;

import android.os.Handler;
import android.os.Message;

import cn.brirovo.adapter.AppListAdapter5;

/**
 * 1: 应用读取完成，显示两个列表；2: 系统应用有变化；3: 个人应用有变化
 */
final class AppManagerHandler extends Handler {
	final AppManagerActivity activity;

	AppManagerHandler(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.sysAppAdapter = new AppListAdapter5(activity, activity.sysAppData, activity.packageManager);
			activity.personAppAdapter = new AppListAdapter5(activity, activity.personAppData, activity.packageManager);
			activity.sysAppList.setAdapter(activity.sysAppAdapter);
			activity.personAppList.setAdapter(activity.personAppAdapter);
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			break;
		case 2:
			if (activity.sysAppAdapter != null) {
				activity.sysAppAdapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (activity.personAppAdapter != null) {
				activity.personAppAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}

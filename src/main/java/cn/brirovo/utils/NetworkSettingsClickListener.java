package cn.brirovo.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.brirovo.i.IDialogCancelListener;

/**
 * 无网络对话框的按钮回调：按下"设置"(0)时打开系统的网络设置
 */
public class NetworkSettingsClickListener implements IDialogCancelListener {

	private Context context;

	public NetworkSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDialogCancel(int btn) {
		if (btn == 0) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}

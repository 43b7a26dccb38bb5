package cn.brirovo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 后台(root)安装：pm install -r，完成后通知 handler：what 为 1 成功、0 失败，obj 为包名
 */
public class InstallApkRunnable implements Runnable {

	private String path;
	private Handler handler;
	private String packageName;

	public InstallApkRunnable(Context context, String path, Handler handler, String packageName) {
		this.path = path;
		this.handler = handler;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		ShellUtils.CommandResult result = ShellUtils.execCommand("pm install -r '" + path.replace("'", "'\\''") + "'", true, true);
		boolean ok = result.successMsg != null && result.successMsg.contains("Success");
		QituLog.i("后台安装 " + packageName + ": " + result.toString());
		if (handler != null) {
			Message msg = handler.obtainMessage(ok ? 1 : 0, packageName);
			handler.sendMessage(msg);
		}
	}
}

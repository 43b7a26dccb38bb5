/*
 * Mutable state for the application list screen: a count of APK entries, an index into them, a
 * path, and a Handler.
 */
package cn.brirovo.rushrom.vo;

import android.os.Handler;

/**
 * 应用列表界面模型层
 */
public class ModelApplication {
	private int apkTotal;
	private int whichApk;
	private String apkPath;
	private byte isData;
	/**
	 * Stored as given; this class never posts to it.
	 */
	private Handler handler;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getApkTotal() {
		return apkTotal;
	}

	public void setApkTotal(int apkTotal) {
		this.apkTotal = apkTotal;
	}

	public int getWhichApk() {
		return whichApk;
	}

	public void setWhichApk(int whichApk) {
		this.whichApk = whichApk;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
}

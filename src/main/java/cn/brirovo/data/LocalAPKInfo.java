package cn.brirovo.data;

import android.graphics.drawable.Drawable;

/**
 * 本地安装包(下载目录中的 .apk)信息, 由 ApkSearchUtil 扫描得到。
 * installed: 0 已安装 1 未安装 2 已安装且可更新
 */
public class LocalAPKInfo {
	private String apkPath;
	private String appName;
	private String versionName;
	private int versionCode;
	private long size;
	private Drawable icon;
	private String packageName;
	private int installed;

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}
}

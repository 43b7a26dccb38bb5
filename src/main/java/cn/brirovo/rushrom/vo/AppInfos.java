/*
 * Builds the wire record for one installed package and lists installed packages through
 * Utils.getInstalledPackages. formatAppInfo reads the label, version, package name, APK path and
 * size, and icon through the Context's PackageManager. It then appends the caller's run flag, the
 * memory figure and the enabled flag, in a fixed order a reader must follow. The instance fields
 * and their accessors form a separate plain holder that formatAppInfo neither reads nor fills.
 */
package cn.brirovo.rushrom.vo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.brirovo.rushrom.backup.SdCardUtil;
import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * 应用信息
 */
public class AppInfos {
	private String name;
	private byte[] icon;
	private long size;
	private String app_package;   // 包名
	private String app_dir;
	private String vername;


	/**
	 * Buffer order: label, version name, package name, APK size, APK path, icon length, icon
	 * bytes, bRun, runMem, enabled flag. The icon is prefixed by its byte count, so a 2048-byte
	 * icon is written as the int 2048 followed by 2048 bytes.
	 */
	public static PacketBuffer formatAppInfo(PackageInfo packs, int bRun, int runMem, Context mContext) {
		PacketBuffer pData = new PacketBuffer(16);
		PackageManager pm = mContext.getPackageManager();
		pData.putString(String.valueOf(packs.applicationInfo.loadLabel(pm))); // 程序名字
		pData.putString(packs.versionName);   // 程序版本号
		pData.putString(packs.applicationInfo.packageName);  // 包名
		// File.length returns 0 for a path that does not exist, so a missing APK is reported as
		// size 0 instead of failing.
		pData.putLong(new File(packs.applicationInfo.publicSourceDir).length()); // 程序占用空间大小
		pData.putString(packs.applicationInfo.publicSourceDir); // 绝对路径
		Drawable drawable = packs.applicationInfo.loadIcon(pm);
		Bitmap bitmap = SdCardUtil.drawableToBitmap(drawable);
		byte[] bytes = SdCardUtil.bitmapToBytes(bitmap);
		pData.putInt(bytes.length);
		pData.putBytes(bytes);
		pData.putInt(bRun);  // 是否正在运行 0： false 1 true
		pData.putInt(runMem);// 用户所使用的内存大小
		pData.putInt((packs.applicationInfo.enabled == false) ? 0 : 1); // package的隐藏、禁用
		return pData;
	}


	public static List<PackageInfo> getAllApps(Context mContext) {
		return Utils.getInstalledPackages(mContext);
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getApp_package() {
		return app_package;
	}

	public void setApp_package(String app_package) {
		this.app_package = app_package;
	}


	public String getApp_dir() {
		return app_dir;
	}


	public void setApp_dir(String app_dir) {
		this.app_dir = app_dir;
	}


	public String getVername() {
		return vername;
	}


	public void setVername(String vername) {
		this.vername = vername;
	}


}

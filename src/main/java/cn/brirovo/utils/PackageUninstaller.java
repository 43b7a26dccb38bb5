package cn.brirovo.utils;

import android.content.pm.PackageInfo;

/**
 * 以 root 删除系统应用：系统盘挂为可写，删除其apk，再挂回只读
 */
public class PackageUninstaller {

	public static boolean uninstall(PackageInfo info) {
		if (ShellUtils.execCommand("mount -o remount,rw /system", true, true).result != 0) {
			return false;
		}
		boolean deleted = Helper.deleteApk(info);
		ShellUtils.execCommand("mount -o remount,ro /system", true, true);
		return deleted;
	}
}

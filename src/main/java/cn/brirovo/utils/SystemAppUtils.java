package cn.brirovo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 系统应用的判断
 */
public class SystemAppUtils {

	/** 装在系统分区里的应用 */
	public static boolean isSystemApp(PackageManager packageManager, String packageName) {
		if (packageManager == null || packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
			return app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 本应用能否直接写系统分区(无需 root) */
	public static boolean isSystemWritable(Context context) {
		return new File("/system").canWrite();
	}
}

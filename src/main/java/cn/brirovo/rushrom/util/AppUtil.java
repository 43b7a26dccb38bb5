package cn.brirovo.rushrom.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 本应用的版本信息
 */
public class AppUtil {

	/**
	 * 本应用的 versionName；取不到时为空串
	 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

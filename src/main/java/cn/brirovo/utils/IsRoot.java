package cn.brirovo.utils;

import java.io.File;

/**
 * 判断手机是否已 root：在安卓放 su 的目录里找 su 程序
 * <p>目录列表可由系统属性 su.dirs 替换(以 : 分隔)，测试用它指向 su 的替身</p>
 */
public class IsRoot {

	private static final String SU_DIRS = "/system/bin/:/system/xbin/:/system/sbin/:/sbin/:/vendor/bin/:/su/bin/";

	/**
	 * @return su 程序的路径，没有时为 null
	 */
	public static String suPath() {
		for (String dir : System.getProperty("su.dirs", SU_DIRS).split(":")) {
			File su = new File(dir, "su");
			if (su.exists()) {
				return su.getPath();
			}
		}
		return null;
	}

	/** 有 su 程序即视为已 root */
	public static boolean isRootSystem() {
		return suPath() != null;
	}
}

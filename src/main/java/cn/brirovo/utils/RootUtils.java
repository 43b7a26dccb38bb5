package cn.brirovo.utils;

/**
 * 手机是否已 root，以及能否静默安装
 */
public class RootUtils {

	/** 同 IsRoot.isRootSystem() */
	public static boolean isRooted() {
		return IsRoot.isRootSystem();
	}

	/** 已 root 且授权通过时可在后台用 pm 安装 */
	public static boolean canInstallSilently() {
		return IsRoot.isRootSystem() && ShellUtils.checkRootPermission();
	}
}

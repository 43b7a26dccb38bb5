package cn.brirovo.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态与下载文件名
 */
public class NetworkUtils {

	/** 当前是否有可用网络 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 当前连接是否为移动网络(2G/3G/4G) */
	public static boolean isMobileNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isUserMobileConnect(Context context) {
		return isMobileNetwork(context);
	}

	/** 应用ID对应的安装包文件名, 下载中的临时文件为 文件名+".download" */
	public static String getFileNameFromAppId(int appId) {
		return appId + ".apk";
	}

	public static String getApkFileName(int appId) {
		return getFileNameFromAppId(appId);
	}

	public static String getTempFileName(int appId) {
		return getFileNameFromAppId(appId);
	}

	public static String getTempName(int appId) {
		return getFileNameFromAppId(appId);
	}

	public static String getDownloadFileName(int appId) {
		return getFileNameFromAppId(appId);
	}

	public static String getFileName(int appId) {
		return getFileNameFromAppId(appId);
	}

	/** 路径或URL中的文件名部分 */
	public static String getFileName(String path) {
		if (path == null) return null;
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

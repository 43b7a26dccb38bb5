package cn.brirovo.utils;

import android.util.Log;

/**
 * 日志：统一使用标签 "qitu"
 */
public class QituLog {

	private static final String TAG = "qitu";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}

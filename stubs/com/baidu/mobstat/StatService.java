/*
 * Plain stand-in for Baidu Mobile Statistics' StatService (com.baidu.mobstat), an analytics SDK that is
 * not served: nothing is sent anywhere. Events and page times are written to the log only.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

	private static final String TAG = "StatService";
	private static final Map<String, Long> pageStart = new HashMap<String, Long>();

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event " + eventId + " " + label);
	}

	public static void onResume(Context context) {
		pageStart(context.getClass().getName());
	}

	public static void onPause(Context context) {
		pageEnd(context.getClass().getName());
	}

	public static void onResume(android.support.v4.app.Fragment fragment) {
		pageStart(fragment.getClass().getName());
	}

	public static void onPause(android.support.v4.app.Fragment fragment) {
		pageEnd(fragment.getClass().getName());
	}

	private static synchronized void pageStart(String page) {
		pageStart.put(page, SystemClock.elapsedRealtime());
	}

	private static synchronized void pageEnd(String page) {
		Long start = pageStart.remove(page);
		if (start != null) {
			Log.d(TAG, "page " + page + " " + (SystemClock.elapsedRealtime() - start) + "ms");
		}
	}
}

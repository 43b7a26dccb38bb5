package com.qitu.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口（清单中的 android:name）：保存全局上下文与 PC 连接等全局标志
 */
public class QituApp extends Application {

	private static Context context;

	/** PC 端是否已连接（刷机旧界面读取） */
	public static boolean pcConnected = false;
	/** 是否已连接 transfer（侧滑菜单读取） */
	public static boolean connect = false;
	/** 当前底部 tab 标记：1 为推荐页，0 为其它页（决定顶部下载数是否显示） */
	public static int taggg = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// 图标、横幅、截图由 Universal Image Loader 加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static Context getContext() {
		return context;
	}
}

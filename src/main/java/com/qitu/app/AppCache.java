package com.qitu.app;

import java.util.List;

/**
 * 已安装应用列表的缓存（MarketUtils 读取，为空时由它填入）
 */
public class AppCache {

	private static AppCache instance;
	private List packageList;

	public static synchronized AppCache getInstance() {
		if (instance == null) {
			instance = new AppCache();
		}
		return instance;
	}

	public List getPackageList() {
		return packageList;
	}

	public void setPackageList(List packageList) {
		this.packageList = packageList;
	}
}

package com.qitu.app;

import android.content.pm.PackageInfo;

import cn.brirovo.i.IBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局单例：安装/卸载/下载广播的监听者登记表、已安装应用列表、各列表的分页状态
 */
public class QituApplication {

	private static QituApplication instance;

	/** 已安装应用（首次 getInstalledApp 时从系统读取） */
	public List<PackageInfo> listApplicationInfos;

	/**
	 * 分页：下标 0 推荐、1 游戏、2 最新、3 必备、4 分类、5 推荐页；
	 * [n][0] 下一次请求的页码，[n][1] 每页条数，[n][2] 服务器回的 isOddItem（1 表示还有下一页）
	 */
	public int[][] paging;

	private Map<Integer, IBroadcastReceiver> mIBroadcastReceiver = new HashMap<Integer, IBroadcastReceiver>();

	private QituApplication() {
		resetPaging();
	}

	public static synchronized QituApplication getInstance() {
		if (instance == null) {
			instance = new QituApplication();
		}
		return instance;
	}

	private void resetPaging() {
		paging = new int[6][3];
		for (int i = 0; i < paging.length; i++) {
			paging[i][0] = 1;
			paging[i][1] = 20;
			paging[i][2] = 1;
		}
	}

	/** 按标记登记广播监听者，同一标记后登记的替换先登记的 */
	public void addIBroadcastReceiver(IBroadcastReceiver receiver, int flag) {
		mIBroadcastReceiver.put(flag, receiver);
	}

	public Map<Integer, IBroadcastReceiver> getIBroadcastReceiver() {
		return mIBroadcastReceiver;
	}

	public List<PackageInfo> getInstalledApp() {
		if (listApplicationInfos == null && QituApp.getContext() != null) {
			listApplicationInfos = new ArrayList<PackageInfo>(QituApp.getContext().getPackageManager().getInstalledPackages(0));
		}
		return listApplicationInfos;
	}

	/** 市场页销毁时清空：监听者、已安装列表与分页回到初始 */
	public void destory() {
		mIBroadcastReceiver.clear();
		listApplicationInfos = null;
		resetPaging();
	}
}

package com.qitu.app;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版界面的全局单例：按标记登记的回调（下载广播按 flag 分发给它们）、已安装应用列表、分页状态
 */
public class TaskManager {

	private static TaskManager instance;

	/** 已安装应用（首次 getTaskList 时从系统读取） */
	public List<PackageInfo> taskList;

	/** 分页，下标与 QituApplication.paging 相同：[n][0] 页码，[n][1] 每页条数，[n][2] 是否还有下一页 */
	public int[][] paging = new int[6][3];

	private Map<Integer, Object> resultMap = new HashMap<Integer, Object>();

	private TaskManager() {
		for (int i = 0; i < paging.length; i++) {
			paging[i][0] = 1;
			paging[i][1] = 20;
			paging[i][2] = 1;
		}
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void putTask(Object task, int flag) {
		resultMap.put(flag, task);
	}

	public Map<Integer, Object> getResultMap() {
		return resultMap;
	}

	public List<PackageInfo> getTaskList() {
		if (taskList == null && QituApp.getContext() != null) {
			taskList = new ArrayList<PackageInfo>(QituApp.getContext().getPackageManager().getInstalledPackages(0));
		}
		return taskList;
	}
}

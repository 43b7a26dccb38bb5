package cn.brirovo.download.manager;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.download.service.DownloadTaskListener;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.utils.Services;
import cn.brirovo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: 持有全部下载任务, 记录写入下载数据库, 进度等通过广播
 * cn.brirovo.download.activities.DownloadActivity 通知界面
 * (type 0 进度 1 完成 3 暂停 5 继续 6 添加 7 网络中断 9 出错)。
 * DownloadService 创建它; 其他界面用 getInstance 取同一个。
 */
public class DownloadManager extends Thread implements DownloadTaskListener {
	private static final String ACTION = "cn.brirovo.download.activities.DownloadActivity";
	private static DownloadManager instance;

	private final Context context;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private volatile boolean running;

	public DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		synchronized (DownloadManager.class) {
			instance = this;
		}
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	/** 启动管理线程: 恢复数据库中未完成的任务 */
	public void startManage() {
		running = true;
		start();
	}

	@Override
	public void run() {
		for (DownloadEntity en : Dao.getInstance(context).getInfos(null)) {
			if (hasTask(en.getDowloadUrl())) continue;
			DownloadTask task = newTask(en.getDowloadUrl(), en.getName(), en.getIcon(), en.getAlias(), en.getGameId(),
					en.getDownType(), en.getFlag());
			synchronized (tasks) {
				tasks.add(task);
			}
			if (en.getDownloadState() == 1) task.start();
		}
		reBroadcastAddAllTask();
	}

	public boolean hasTask(String url) {
		return getTask(url) != null;
	}

	public void addTask(String url, String name, String icon, long tmpLength, long fileLength, int gameId, int state,
			int flag, String filetime, String alias, String filesize, String downtype, String count) {
		Dao dao = Dao.getInstance(context);
		if (dao.isHasInfors(url)) {
			DownloadEntity en = new DownloadEntity();
			en.setDowloadUrl(url);
			en.setName(name);
			en.setIcon(icon);
			en.setAlias(alias);
			en.setGameId(gameId);
			en.setFiletime(filetime);
			en.setFileSize(filesize);
			en.setCount(count);
			en.setDownType(downtype);
			en.setFlag(flag);
			en.setTmpFileLength(tmpLength);
			en.setFileLength(fileLength);
			en.setDownloadState(state);
			dao.saveInfo(en);
		} else {
			dao.updataInfo("downloadState", state, url);
		}
		DownloadTask task = newTask(url, name, icon, alias, gameId, downtype, flag);
		synchronized (tasks) {
			tasks.add(task);
		}
		broadcastAdd(task);
		if (state == 1) task.start();
	}

	/** 上报下载统计 (1 开始 2 完成) */
	public void sendAddGameCount(final int gameId, final int downstats) {
		new Thread() {
			public void run() {
				String imei = null;
				try {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					imei = tm.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Services.getInstance().addDownloadCount(gameId, imei, downstats);
			}
		}.start();
	}

	public void reBroadcastAddAllTask() {
		for (DownloadTask task : getTasks()) {
			broadcastAdd(task);
		}
	}

	public void continueTask(String url, int flag, String downType, String gameId) {
		DownloadTask task = findTask(url, downType, gameId);
		if (task == null) {
			DownloadEntity en = Dao.getInstance(context).getInfo(url);
			if (en == null) return;
			task = newTask(url, en.getName(), en.getIcon(), en.getAlias(), en.getGameId(), en.getDownType(), en.getFlag());
			synchronized (tasks) {
				tasks.add(task);
			}
		}
		Dao.getInstance(context).updataInfo("downloadState", 1, task.getUrl());
		task.start();
		send(task, 5, true);
	}

	public void pauseTask(String url, int flag, String downType, String gameId) {
		DownloadTask task = findTask(url, downType, gameId);
		if (task == null) return;
		task.pause();
		Dao.getInstance(context).updataInfo("downloadState", 2, task.getUrl());
		send(task, 3, true);
	}

	public void pauseAllTask() {
		for (DownloadTask task : getTasks()) {
			if (task.getState() == 1) {
				task.pause();
				Dao.getInstance(context).updataInfo("downloadState", 2, task.getUrl());
				send(task, 3, true);
			}
		}
	}

	/** 删除任务: 停止下载, 删除临时文件与记录 */
	public void deleteTask(String url) {
		DownloadTask task = removeTask(url);
		if (task != null) {
			task.pause();
			task.getTmpFile().delete();
		}
		Dao.getInstance(context).delete(url);
	}

	/** 从任务列表中移除(不删文件与记录) */
	public DownloadTask removeTask(String url) {
		synchronized (tasks) {
			DownloadTask task = getTask(url);
			if (task != null) tasks.remove(task);
			return task;
		}
	}

	public DownloadTask getTask(String url) {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				if (task.getUrl().equals(url)) return task;
			}
		}
		return null;
	}

	public DownloadTask getTaskById(String gameId, String downType) {
		synchronized (tasks) {
			for (DownloadTask task : tasks) {
				if (String.valueOf(task.getGameId()).equals(gameId) && downType != null && downType.equals(task.getDownType())) {
					return task;
				}
			}
		}
		return null;
	}

	public List<DownloadTask> getTasks() {
		synchronized (tasks) {
			return new ArrayList<DownloadTask>(tasks);
		}
	}

	public List<DownloadTask> getTaskList() {
		return getTasks();
	}

	/** 没有该地址的任务时返回 true */
	public boolean hasNoTask(String url) {
		return getTask(url) == null;
	}

	public boolean isTaskRunning(String url) {
		return hasNoTask(url);
	}

	public boolean isTaskActive(String url) {
		return hasNoTask(url);
	}

	public boolean isInstalled(String url) {
		return hasNoTask(url);
	}

	public boolean isCompleted(String url) {
		return hasNoTask(url);
	}

	// ---- DownloadTaskListener ----

	public void preDownload(DownloadTask task) {
		Dao.getInstance(context).updataInfo("downloadState", 1, task.getUrl());
	}

	public void updateProcess(DownloadTask task) {
		Dao.getInstance(context).updataProgress(task.getUrl(), task.getDownloadedLength(), task.getTotalLength(), task.getProgress());
		send(task, 0, false);
	}

	public void finishDownload(DownloadTask task) {
		removeTask(task.getUrl());
		Dao.getInstance(context).delete(task.getUrl());
		send(task, 1, false);
		if ("apk".equals(task.getDownType())) {
			if (task.getGameId() != 0) sendAddGameCount(task.getGameId(), 2);
			if (context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("autoInstall", true)) {
				StartDownload.installApk(context, task.getFile().getAbsolutePath());
			}
		}
	}

	/** 服务器上没有该文件: 任务、临时文件与记录都删除 */
	public void errorB404(String url) {
		DownloadTask task = removeTask(url);
		Dao.getInstance(context).delete(url);
		if (task != null) {
			task.getTmpFile().delete();
			send(task, 9, false);
		}
	}

	public void errorDownload(DownloadTask task, Throwable error) {
		error.printStackTrace();
		Dao.getInstance(context).updataInfo("downloadState", 2, task.getUrl());
		send(task, NetworkUtils.isNetworkAvailable(context) ? 9 : 7, false);
	}

	private DownloadTask findTask(String url, String downType, String gameId) {
		DownloadTask task = getTask(url);
		if (task == null && "rom".equals(downType)) task = getTaskById(gameId, downType);
		return task;
	}

	private DownloadTask newTask(String url, String name, String icon, String alias, int gameId, String downType, int flag) {
		return new DownloadTask(url, name, icon, alias, gameId, downType, flag, Utils.getFilePath(), this);
	}

	private void broadcastAdd(DownloadTask task) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("type", 6);
		intent.putExtra("url", task.getUrl());
		intent.putExtra("download_name", task.getName());
		intent.putExtra("download_icon", task.getIcon());
		intent.putExtra("game_id", task.getGameId());
		intent.putExtra("flag", task.getFlag());
		intent.putExtra("downtype", task.getDownType());
		context.sendBroadcast(intent);
	}

	/** 暂停/继续的广播里 game_id 是字符串, 其余为整数 */
	private void send(DownloadTask task, int type, boolean idAsString) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("type", type);
		intent.putExtra("url", task.getUrl());
		intent.putExtra("flag", task.getFlag());
		intent.putExtra("downtype", task.getDownType());
		intent.putExtra("download_name", task.getName());
		if (idAsString) {
			intent.putExtra("game_id", String.valueOf(task.getGameId()));
		} else {
			intent.putExtra("game_id", task.getGameId());
		}
		if (type == 0) {
			intent.putExtra("process_progress", String.valueOf(task.getProgress()));
			intent.putExtra("process_speed", task.getSpeed());
			intent.putExtra("tmplength", task.getDownloadedLength());
			intent.putExtra("totallenght", task.getTotalLength());
		}
		context.sendBroadcast(intent);
	}
}

package cn.brirovo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.download.service.DownloadTaskListener;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.download.util.StartDownload;

/**
 * 自身升级: 下载 url (新版本APK) 到下载目录, 通知栏显示进度, 完成后交给系统安装器。
 * Intent extras: app_name, url
 */
public class UpdateService extends Service implements DownloadTaskListener {
	private static final int NOTIFY_ID = 1024;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appName;
	private DownloadTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (task == null || task.getState() != 1) {
			appName = intent.getStringExtra("app_name");
			StartDownload.initDownloadFolder(this);
			task = new DownloadTask(url, NetworkUtils.getFileName(url), null, appName, 0, "apk", 0,
					Utils.getFilePath(), this);
			task.start();
		}
		return START_NOT_STICKY;
	}

	private void notifyProgress(int progress) {
		Notification n = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(appName).setContentText("正在下载 " + progress + "%").setProgress(100, progress, false)
				.setOngoing(true).build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, n);
	}

	private void end(final String message) {
		handler.post(new Runnable() {
			public void run() {
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
				if (message != null) Toast.makeText(UpdateService.this, message, Toast.LENGTH_SHORT).show();
				stopSelf();
			}
		});
	}

	public void preDownload(DownloadTask task) {
		notifyProgress(task.getProgress());
	}

	public void updateProcess(DownloadTask task) {
		notifyProgress(task.getProgress());
	}

	public void finishDownload(final DownloadTask task) {
		handler.post(new Runnable() {
			public void run() {
				StartDownload.installApk(UpdateService.this, task.getFile().getAbsolutePath());
			}
		});
		end(null);
	}

	public void errorB404(String url) {
		end("更新包不存在");
	}

	public void errorDownload(DownloadTask task, Throwable error) {
		end("更新下载失败，请检查网络");
	}
}

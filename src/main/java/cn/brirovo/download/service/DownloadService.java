/*
 * Runs as a started service that turns command intents into calls on a single DownloadManager,
 * which it creates in onCreate and keeps for as long as the service lives. Each intent must carry
 * the service action. An integer "type" extra picks the command: add, start, continue, pause,
 * delete or pause-all. A "flag" extra, defaulting to 100, is passed on to the manager or echoed in
 * broadcasts. Delete and the two pause-all commands also broadcast an intent with the
 * DownloadActivity action so a listening screen can update.
 */
package cn.brirovo.download.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import cn.brirovo.download.db.Dao;
import cn.brirovo.download.manager.DownloadManager;

/**
 * 下载服务 ,通过广播 通知
 */
@SuppressLint("NewApi")
public class DownloadService extends Service {
	/**
	 * Created once in onCreate and used by every command in onStartCommand, so it holds the task
	 * list across separate startService calls.
	 */
	private DownloadManager mDownloadManager;


	/**
	 * Returns null, so the service can only be driven through startService intents, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		mDownloadManager = new DownloadManager(this);
	}

	/**
	 * Handles one command per intent and then returns the Service default value; an intent with
	 * another action, or with a type outside the handled cases, does nothing.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction().equals("cn.brirovo.download.services.IDownloadService")) {
			int type = intent.getIntExtra("type", -1);
			 int flag = intent.getIntExtra("flag", 100);
			switch (type) {
			// Type 6 adds a task, but only when the url is non-empty and the manager has no task
			// for it yet, so repeated requests for the same url add nothing.
			case 6:
				String url = intent.getStringExtra("url");
				String name = intent.getStringExtra("download_name");
				String icon = intent.getStringExtra("download_icon");
				int game_id = intent.getIntExtra("game_id", 0);
				String filetime = intent.getStringExtra("filetime");
				String alias = intent.getStringExtra("alias");
				String filesize = intent.getStringExtra("filesize");
				String downtype = intent.getStringExtra("downtype");
				String count = intent.getStringExtra("COUNT");
				System.out.println("====downtype===" + count);
				if (!TextUtils.isEmpty(url) && !mDownloadManager.hasTask(url)) {
					mDownloadManager.addTask(url, name, icon, 0L, 0L, game_id, 1, flag, filetime, alias, filesize, downtype,count);
					// Only tasks with a non-zero game_id report a count increase; recovery
					// downloads are sent with game_id 0 and so never do.
					if (game_id != 0) mDownloadManager.sendAddGameCount(game_id,1);
				}
				break;
			// Type 2 starts the manager when it is neither running nor alive; otherwise it
			// re-broadcasts the existing tasks so a listener can rebuild its list.
			case 2:
				if (!mDownloadManager.isRunning() && !mDownloadManager.isAlive()) {
					mDownloadManager.startManage();

				} else {
					mDownloadManager.reBroadcastAddAllTask();
				}

				break;
			// Type 5 resumes one task and starts the manager first if needed, so the continued
			// task has a running manager to join.
			case 5:
				if (!mDownloadManager.isRunning() && !mDownloadManager.isAlive()) {
					mDownloadManager.startManage();
				}
				String contineurl = intent.getStringExtra("url");
				String contineType= intent.getStringExtra("downtype");
				String contineGameid = "" + intent.getIntExtra("game_id", 0);

				if (!TextUtils.isEmpty(contineurl)) {
					// The stored downloadState is set to 1 before continueTask; rom rows are
					// matched by game id and the "rom" type, and all others by url. A missing
					// game_id becomes the string "0".
					if("rom".equals(contineType))Dao.getInstance(this).updataInfo("downloadState", 1,contineGameid, "rom");
					else Dao.getInstance(this).updataInfo("downloadState", 1, contineurl);
					mDownloadManager.continueTask(contineurl, flag,contineType,contineGameid);
				}
				System.out.println("url==CONTINUE="+contineurl+"=="+contineType+"=="+contineGameid);
				break;
			case 3:
				// Type 3 pauses by url, passing downtype and game id just as the continue case
				// does.
				String pauseUrl = intent.getStringExtra("url");
				String pausType= intent.getStringExtra("downtype");
				String pauseGameid = "" + intent.getIntExtra("game_id", 0);
				if (!TextUtils.isEmpty(pauseUrl)) mDownloadManager.pauseTask(pauseUrl, flag,pausType,pauseGameid);
				System.out.println("url==PAUSE="+pauseUrl+"=="+pausType+"=="+pauseGameid);
				break;
			case 4:
				String sUrl = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(sUrl)) mDownloadManager.deleteTask(sUrl);
				// The broadcast is sent even when the url is empty and no task was deleted.
				Intent intent2Activity = new Intent("cn.brirovo.download.activities.DownloadActivity");
				intent2Activity.putExtra("type", 4);
				intent2Activity.putExtra("url", sUrl);
				intent2Activity.putExtra("flag", flag);
				sendBroadcast(intent2Activity);
				break;
			// Types 7 and 10 both pause every task and broadcast type 7; they differ only in the
			// toast text.
			case 7:
				mDownloadManager.pauseAllTask();
				Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
				Intent intentw = new Intent("cn.brirovo.download.activities.DownloadActivity");
				intentw.putExtra("type", 7);
				sendBroadcast(intentw);
				break;
			case 10:
				mDownloadManager.pauseAllTask();
				Toast.makeText(this, "当前网络环境为2G/3G,已暂停所有下载，设置可更改下载状态", Toast.LENGTH_LONG).show();
				Intent Intent1 = new Intent("cn.brirovo.download.activities.DownloadActivity");
				Intent1.putExtra("type", 7);
				sendBroadcast(Intent1);
				break;
			default:
			
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}

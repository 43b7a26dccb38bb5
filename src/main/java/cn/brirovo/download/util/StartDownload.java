/*
 * Static helpers that decide whether a file can be queued and, if it can, send an add command
 * (type 6) to the download service. Each startDownload first prepares the download folder, then
 * calls the matching checkFileExit overload, and starts the service only when that returns 2. A
 * file already on disk is offered for install instead, and when the Dao check returns false a
 * duplicate toast is shown. Apps, recovery images and roms each use their own flag (100, 101, 102)
 * and downtype ("apk", "rec", "rom").
 */
package cn.brirovo.download.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import cn.brirovo.data.AppInfo;
import cn.brirovo.data.MarketRomInfo;
import cn.brirovo.data.RecoveryInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.model.DeviceInfo;
import cn.brirovo.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StartDownload {

	/**
	 * Uses flag 100, the same default the service applies when the extra is absent.
	 */
	public static void startDownload(Context mContext, AppInfo appInfo) {
		startDownload(mContext, appInfo, 100);
	}

	   /**
	    * The service keys tasks by url, so appInfo.getPath() is the key. download_name is built
	    * from the app id, the same name checkFileExit looks for on disk. setDown_status(1) is set
	    * only when the intent is actually sent.
	    */
	   public static void startDownload(Context mContext, AppInfo appInfo,int flag) {
			initDownloadFolder(mContext);
			if (checkFileExit(mContext, appInfo, true) == 2) {
				Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
				intent.putExtra("type", 6);
				intent.putExtra("url", appInfo.getPath());
				intent.putExtra("download_name", NetworkUtils.getFileNameFromAppId(appInfo.getAppId()));
				intent.putExtra("download_icon", appInfo.getIconUrl());
				intent.putExtra("game_id", appInfo.getAppId());
				intent.putExtra("alias", appInfo.getName());
				intent.putExtra("flag", flag);
				intent.putExtra("downtype", "apk");
				mContext.startService(intent);
				appInfo.setDown_status(1);
				Toast.makeText(mContext, appInfo.getName() + "已添加到下载列表", Toast.LENGTH_LONG).show();
				Log.i("", "---- entity.getName()startDownload:" + appInfo.getName());
			}
		}
	   
	   
	
		/**
		 * Recovery images are sent with game_id 0, so the service skips the add-count call for
		 * them, and no icon, time or size extras are sent.
		 */
		public static void startDownload(Context mContext, RecoveryInfo recInfo) {
			initDownloadFolder(mContext);
			if (checkFileExit(mContext, recInfo, true) == 2) {
				Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
				intent.putExtra("type", 6);
				intent.putExtra("url", recInfo.getPath());
				intent.putExtra("download_name",recInfo.getFileName());
				intent.putExtra("game_id", 0);
				intent.putExtra("flag", 101);
				intent.putExtra("downtype", "rec");
				mContext.startService(intent);
				recInfo.setDownStatus(1);
				Toast.makeText(mContext, recInfo.getName() + "已添加到下载列表", Toast.LENGTH_LONG).show();
				Log.i("", "---- entity.getName()startDownload:" + recInfo.getName());
			}
		}
		

		/**
		 * Unlike the other overloads, this one shows no toast on success; the service reads COUNT,
		 * filetime and filesize with getStringExtra.
		 */
		public static void startDownload(Context mContext, MarketRomInfo romInfo) {
			initDownloadFolder(mContext);
			if (checkFileExit(mContext, romInfo, true) == 2) {
					Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
					intent.putExtra("type", 6);
					intent.putExtra("url", romInfo.getPath());
					intent.putExtra("download_name",romInfo.getNativeFileName());
					intent.putExtra("download_icon", romInfo.getIconUrl());
					intent.putExtra("game_id", romInfo.getrId());
					intent.putExtra("COUNT", romInfo.getDowncount());
					intent.putExtra("filetime", romInfo.getReleasedate());
					intent.putExtra("alias", romInfo.getName());
					intent.putExtra("filesize", romInfo.getSize());
					intent.putExtra("flag", 102);
					intent.putExtra("downtype", "rom");
					mContext.startService(intent);
					romInfo.setDown_status(1);
			}
		}
		
		/**
		 * Rom variant: the file on disk is named from the rom id, and the Dao check uses that id
		 * with type "rom" rather than the url, matching how the service's continue command updates
		 * rom rows. It returns 0 when the file exists (prompting install if isCheck), 1 when the
		 * Dao check returns false, and 2 otherwise.
		 */
		public static int checkFileExit(Context mContext, MarketRomInfo appInfo, boolean isCheck) {
		int isSuc = 0;
		String filename = NetworkUtils.getFileNameFromAppId(appInfo.getrId());
		if (new File(Utils.getFilePath() + filename).exists()) {
			if (isCheck)
				installApk(mContext, Utils.getFilePath() + filename);
		} else {
			if (!Dao.getInstance(mContext).isHasInfors("" + appInfo.getrId(), "rom")) {
				if (isCheck)
					Toast.makeText(mContext, appInfo.getName() + "不能重复添加到下载列表", Toast.LENGTH_SHORT).show();
				isSuc = 1;
			} else {
				isSuc = 2;
			}
		}
		return isSuc;
	}

	/** recovery列表(DeviceInfo)的下载检查: 0 文件已存在 1 已在下载列表中 2 可添加下载, 为2时由调用者启动下载服务 */
	public static int startDownload(Context mContext, DeviceInfo info) {
		// Unlike the checkFileExit overloads, this one never installs or starts anything and
		// always shows the duplicate toast; its Dao check is keyed by model code.
		int isSuc = 0;
		if (!new File(Utils.getFilePath() + info.getFileName()).exists()) {
			if (!Dao.getInstance(mContext).isHasInfors(info.getModelCode())) {
				Toast.makeText(mContext, info.getDeviceName() + "不能重复添加到下载列表", Toast.LENGTH_SHORT).show();
				isSuc = 1;
			} else {
				isSuc = 2;
			}
		}
		return isSuc;
	}

	/** 检查刷机恢复镜像的下载状态 0 文件已存在 1 已在下载列表中 2 可添加下载 */
	public static int checkFileExit(Context mContext, RecoveryInfo recInfo, boolean isCheck) {
		// An existing file just yields 0 without any install prompt, and the Dao check is keyed by
		// the download url.
		int isSuc = 0;
		if (!new File(Utils.getFilePath() + recInfo.getFileName()).exists()) {
			if (!Dao.getInstance(mContext).isHasInfors(recInfo.getPath())) {
				if (isCheck)
					Toast.makeText(mContext, recInfo.getName() + "不能重复添加到下载列表", Toast.LENGTH_SHORT).show();
				isSuc = 1;
			} else {
				isSuc = 2;
			}
		}
		return isSuc;
	}

	/**
	 * 检查该APK的下载状态 0 文件已存在 1 已在下载列表中 2 可添加下载
	 * */
	public static int checkFileExit(Context mContext, AppInfo appInfo, boolean isCheck) {
		// isCheck controls only the side effects (install prompt and toast); the returned code is
		// the same either way, so a caller can pass false to query silently.
		int isSuc = 0;
		String filename = NetworkUtils.getFileNameFromAppId(appInfo.getAppId());
		if (new File(Utils.getFilePath() + filename).exists()) {
			if (isCheck)
				installApk(mContext, Utils.getFilePath() + filename);
		} else {
			if (!Dao.getInstance(mContext).isHasInfors(appInfo.getPath())) {
				if (isCheck)
					Toast.makeText(mContext, appInfo.getName() + "不能重复添加到下载列表", Toast.LENGTH_SHORT).show();
				isSuc = 1;
			} else {
				isSuc = 2;
			}
		}
		return isSuc;
	}

	/**
	 * Scans the installed packages for an exact package-name match; it returns true on the first
	 * match and false when none matches, including when the list is empty.
	 */
	public static boolean isInstallApk(String packagename, Context context) {
		boolean hasInstalled = false;
		List<PackageInfo> _listApplicationInfos = Utils.getInstalledPackages(context);
		for (PackageInfo packageInfo : _listApplicationInfos) {
			if (packageInfo.packageName.equals(packagename)) {
				if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
						&& ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
				}
				hasInstalled = true;
				break;
			}

		}

		return hasInstalled;
	}

	private static void println(Exception e) {

	}

	/**
	 * Opens the system installer on a file Uri with the apk MIME type; NEW_TASK is set so the
	 * activity can be started from a non-activity Context.
	 */
	public static void installApk(Context mContext, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Creates the download directory only when external storage is present and writable; otherwise
	 * it shows a toast and returns, and callers still go on to the file check. An IOException from
	 * mkdir is only printed.
	 */
	public static void initDownloadFolder(Context mContext) {
		if (StorageUtils.isSDCardPresent()) {
			if (StorageUtils.isSdCardWrittenable()) {
				try {
					StorageUtils.mkdir();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mContext, "SD卡不能读写", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "未发现SD卡", Toast.LENGTH_SHORT).show();
		}
	}

}

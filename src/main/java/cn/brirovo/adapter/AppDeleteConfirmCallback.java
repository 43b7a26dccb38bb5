/*
 * Handles the confirm dialog for deleting a system app. When the first choice is picked and
 * MarketUtils reports free space, it copies the app's APK into the recycle directory through the
 * shell, with /system remounted read-write. Only after that copy succeeds does it uninstall the
 * package and drop the row. If the remount or the copy fails, it opens a second ConfirmDialog
 * whose AppDeleteFinalCallback uninstalls the app without keeping a backup.
 */
package cn.brirovo.adapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.File;

import cn.brirovo.config.AppPaths;
import cn.brirovo.utils.PackageUninstaller;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.view.ConfirmCallback;
import cn.brirovo.view.ConfirmDialog;

final class AppDeleteConfirmCallback implements ConfirmCallback {
	final AppDeleteListener listener;
	private final PackageInfo info;
	private final int position;
	AppDeleteConfirmCallback(AppDeleteListener rg,PackageInfo info,int position)
	{
		listener = rg;
		this.info=info;
		this.position=position;
	}

	/**
	 * Uses the same single-quote escaping as ApkRestoreClickListener: each ' inside the value
	 * becomes '\'' within the wrapping quotes.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	public void onConfirm(int which) {
		if (which == 0) {
			long availableSize = MarketUtils.getAvailableSpaceKb();
			// A result of 0 kilobytes counts as no SD card, and nothing is deleted in that case.
			if (availableSize == 0) {
				Toast.makeText(listener.adapter.context, "找不到sd卡",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(listener.adapter.context, "正在删除", Toast.LENGTH_SHORT)
				.show();
				PackageInfo info = this.info;
				PackageManager pManager = listener.adapter.packageManager;
				// 先将apk文件复制到回收站目录
				boolean isMoveSuccess = false;
				// 移动文件
				int execute = ShellUtils
						.runCommand("mount -o remount,rw /system",true,true).result;
				if (execute == 0) {
					String apkPath = info.applicationInfo.publicSourceDir;
					String apkName = apkPath.substring(apkPath
							.lastIndexOf("/") + 1);
					// The recycle directory is created with Java file calls first, because the
					// shell redirection below creates only the target file and not any missing
					// parent directories.
					File destDir = new File(AppPaths.recycleDir);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					StringBuilder builder = new StringBuilder();
					builder.append("cat ");
					builder.append(shellQuote(apkPath)).append(" > ")
							.append(shellQuote(AppPaths.recycleDir + apkName));

					execute = ShellUtils.runCommand(builder.toString(),
							true,true).result;
					if (execute == 0) {
						isMoveSuccess = true;
					} else {
						ShellUtils.runCommand("mount -o remount,ro /system");
						isMoveSuccess = false;
					}
				}
				
				if (isMoveSuccess) {
					// 备份成功后再卸载
					boolean isSuccess = PackageUninstaller.uninstall(info);
					if (isSuccess) {
						listener.adapter.items.remove(position);
						listener.adapter.notifyDataSetChanged();
						Toast.makeText(listener.adapter.context, "成功将"+info.applicationInfo.loadLabel(pManager)
								+"移动到回收站", 
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(listener.adapter.context, "删除失败", Toast.LENGTH_SHORT)
							.show();
					}
				} else {
					new ConfirmDialog(listener.adapter.context, "删除应用将无法恢复，确定删除？",
							 "确认",
							 new AppDeleteFinalCallback(this,info,position), (byte) 0).show();
				}
			}
		}
	}
}

/*
 * Restores a backup APK by copying it into /system/app through the shell, with /system remounted
 * read-write for the copy and read-only again once the remount has succeeded. On success it
 * deletes the backup file, removes the row at the stored position from the adapter's list,
 * refreshes the list and sends an app-change broadcast. If any shell step fails, only a failure
 * toast is shown.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import cn.brirovo.data.FileItem;
import cn.brirovo.utils.ShellUtils;

final class ApkRestoreClickListener implements 
View.OnClickListener {
	final ApkListAdapter adapter;
	private final FileItem backupfile;
	private final int position;
	ApkRestoreClickListener(ApkListAdapter rg,FileItem backupfile, int position)
		{
		adapter = rg;
		this.backupfile = backupfile;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		String apkPath = backupfile.getFilePath();
		boolean isSuccess = false;
		int execute = ShellUtils.runCommand("mount -o remount,rw /system",true,true).result;
		if (execute == 0) {
			// Keeps the name after the last slash, so /sdcard/backup/a.apk gives a.apk and the
			// copy keeps that name under /system/app.
			String apkName = apkPath.substring(apkPath.lastIndexOf("/") + 1);
			StringBuilder builder = new StringBuilder();
			builder.append("cat ");
			builder.append(shellQuote(apkPath)).append(" > ")
					.append(shellQuote("/system/app/" + apkName));
			execute = ShellUtils.runCommand(builder.toString(), true, true).result;
			if (execute == 0) {
				// Read-only remount happens after the copy, whether it succeeded or not, and its
				// result is not checked.
				ShellUtils.runCommand("mount -o remount,ro /system");
				isSuccess = true;
			} else {
				ShellUtils.runCommand("mount -o remount,ro /system");
				isSuccess = false;
			}
		}
		if(isSuccess){
			File file = new File(backupfile.getFilePath());
			if(file.exists()){
				file.delete();
			}
			adapter.items.remove(position);
		    adapter.notifyDataSetChanged();
		    Toast.makeText(adapter.context, "恢复成功", Toast.LENGTH_SHORT).show();
		    Intent in = new Intent("cn.brirovo.rootangel.appnotify");
		    adapter.context.sendBroadcast(in);
		}else{
			 Toast.makeText(adapter.context, "恢复失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'', so it's becomes
	 * 'it'\''s' and the shell reads it as one literal word.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
}

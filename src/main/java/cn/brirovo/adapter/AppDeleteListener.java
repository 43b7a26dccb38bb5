/*
 * Click handler for the delete button on each app row. A non-system app is uninstalled with pm
 * uninstall -k, which keeps the app's data, through a shell when root or a writable /system is
 * available. Otherwise the app is handed to the system uninstall screen through an ACTION_DELETE
 * intent. A system app instead goes through a ConfirmDialog whose AppDeleteConfirmCallback backs
 * up the APK before uninstalling.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.utils.ShellUtils.CommandResult;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.SystemAppUtils;
import cn.brirovo.view.ConfirmDialog;

final class AppDeleteListener implements 
	View.OnClickListener {
	final AppListAdapter5 adapter;
	private final PackageInfo info;
	private final int position;
	AppDeleteListener(AppListAdapter5 rg,PackageInfo info,int position)
		{
		adapter = rg;
		this.info=info;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		String packageName = info.applicationInfo.packageName;
		// Result codes: 1 is success, -1 is failure and -4 is permission denied; every branch
		// below overwrites the starting -3.
		int iret = -3;
		boolean issystemapp = SystemAppUtils.isSystemApp(
				adapter.packageManager,packageName);
		if (!issystemapp) {
			Toast.makeText(adapter.context, "正在删除", 
					Toast.LENGTH_SHORT).show();
			Context context = adapter.context;
			if (SystemAppUtils.isSystemWritable(context)
					|| ShellUtils.isRootAvailable())
				if (packageName == null || packageName.length() == 0)
					iret = -1;
				else {
					// Spaces in the package name are escaped with backslashes before the name goes
					// on the command line.
					String command = (new StringBuilder()).append(
							"LD_LIBRARY_PATH=/vendor/lib:/system/lib pm uninstall -k ")
							.append(packageName.replace(" ", "\\ ")).toString();
					CommandResult commandresult = ShellUtils
							.runCommand(command, !SystemAppUtils.isSystemWritable(context), true);
					// Success is judged only by successMsg containing Success or success; any
					// other outcome is logged with both messages before the error text is checked.
					if (commandresult.successMsg != null
							&& (commandresult.successMsg.contains("Success") 
							|| commandresult.successMsg.contains("success")))
						iret = 1;
					else{
						Log.e("PackageUtils", (new StringBuilder())
								.append("uninstallSilent successMsg:")
								.append(commandresult.successMsg)
								.append(", ErrorMsg:").append(commandresult.errorMsg).toString());
						if(commandresult.errorMsg != null && commandresult.errorMsg.contains("Permission denied"))
							iret = -4; //没有权限
						else
							iret = -1;
					}
				}
			else{
				if (packageName == null || packageName.length() == 0)
					iret = 0;
				else {
					Intent intent = new Intent("android.intent.action.DELETE",
							Uri.parse((new StringBuilder(32)).append("package:")
									.append(packageName).toString()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					iret = 1;
				}
				// On the intent path this gives 1 when a package name was present and -1 when it
				// was empty.
				iret = iret != 0 ? 1 : -1;
			}
			if (iret == 1) {
				// The row is removed only when root is available. After the intent path without
				// root, the outcome of the uninstall screen is not known here, so the list stays
				// as it is and no toast appears.
				if (ShellUtils.isRootAvailable()) {
					adapter.items.remove(position);
					adapter.notifyDataSetChanged();
					Toast.makeText(adapter.context,
						"删除"+info.applicationInfo.loadLabel(adapter.packageManager)+"成功",
						Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(adapter.context, "删除失败", Toast.LENGTH_SHORT).show();
				}
		} else {
			new ConfirmDialog(adapter.context,
					 "是否确定删除此应用？",
					 "确认",new AppDeleteConfirmCallback(this,info,position), (byte) 0).show();
		}
	} 
}

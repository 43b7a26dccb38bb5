/*
 * Second step for deleting a system app whose APK could not be backed up. On the first choice it
 * uninstalls the package without keeping a copy, then removes the row at the saved position and
 * shows a toast with the app's label, or shows a failure toast. It reaches the adapter through the
 * AppDeleteConfirmCallback and AppDeleteListener chain.
 */
package cn.brirovo.adapter;

import android.content.pm.PackageInfo;
import android.widget.Toast;

import cn.brirovo.utils.PackageUninstaller;
import cn.brirovo.view.ConfirmCallback;

final class AppDeleteFinalCallback implements ConfirmCallback {
	final AppDeleteConfirmCallback listener;
	private final PackageInfo info;
	private final int position;
	AppDeleteFinalCallback(AppDeleteConfirmCallback rg,PackageInfo info,int position)
	{
		listener = rg;
		this.info=info;
		this.position=position;
	}

	@Override
	public void onConfirm(int which) {
		if (which == 0) {
			boolean isSuccess = PackageUninstaller.uninstall(info);
			if (isSuccess) {
				listener.listener.adapter.items.remove(position);
				listener.listener.adapter.notifyDataSetChanged();
				Toast.makeText(
						listener.listener.adapter.context,
						"成功将"+info.applicationInfo.loadLabel(listener.listener.adapter.packageManager)
						+"删除", 
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(listener.listener.adapter.context, "删除失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}

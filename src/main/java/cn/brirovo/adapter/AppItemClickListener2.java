/*
 * Handles a tap on an app row built by AppListAdapter3: it refreshes the item's status through
 * MarketUtils.checkAppStatus and then acts on the refreshed value. Status 0 opens a confirmation
 * whose ConfirmFlashCallback starts the download, status 3 installs the downloaded APK, and status
 * 5 launches the installed app.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmDialog;

/**
 * 应用下载界面,安装点击事件监听类
 */
final class AppItemClickListener2 implements View.OnClickListener
{
	/**
	 * Package-visible so ConfirmFlashCallback can reach the activity and the category id through
	 * this listener.
	 */
	final AppListAdapter3 adapter;
	private AppItemHolder2 holder;
	AppInfo item;

	public AppItemClickListener2(AppListAdapter3 adapter2, AppItemHolder2 holder2, AppInfo item2)
	{
		this.adapter=adapter2;
		this.holder=holder2;
		this.item=item2;
	}

	@Override
	public final void onClick(View paramView)
	{
		MarketUtils.checkAppStatus(this.adapter.activity, this.item);
		// Read only after checkAppStatus, so the branch follows the freshly computed status rather
		// than what the row last showed.
		int i = this.item.getStatus();
		if (i == 0)
		{
			new ConfirmDialog(this.adapter.activity, "是否确定刷" + this.item.getTitle()
					+ "?", "确认", new ConfirmFlashCallback(this), (byte) 0).show();
		}
		if (i == 3)
		{
			// Status 6 is set before the installer starts; the APK path is the download directory
			// plus the file name derived from the item id.
			this.item.setStatus(6);
			String str = MarketUtils.getDownloadDirPath()
					+ NetworkUtils.getApkFileName(this.item.getId());
			MarketUtils.installApkFromPath(this.adapter.activity, str);
		}
		if (i == 5)
		{
			PackageManager localPackageManager = this.adapter.activity.getPackageManager();
			try
			{
				// The lookup throws NameNotFoundException when the package is not installed, and
				// that case is only logged.
				if (localPackageManager.getPackageInfo(this.item.getPackageName(), 128).applicationInfo.packageName
						.equals(this.item.getPackageName()))
				{
					Intent localIntent = localPackageManager
							.getLaunchIntentForPackage(this.item.getPackageName());
					if (localIntent != null)
						this.adapter.activity.startActivity(localIntent);
				}
				return;
			}
			catch (PackageManager.NameNotFoundException localNameNotFoundException)
			{
				localNameNotFoundException.printStackTrace();
			}
		}
	}
}

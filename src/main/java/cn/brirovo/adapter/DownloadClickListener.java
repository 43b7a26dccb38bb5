/*
 * Drives the download button of an AppListAdapter row, a ColorProgressBar, through the app's
 * states. After checkAppStatus refreshes the status it pauses a download (1 to 2), resumes a
 * paused one (2 to 1), installs a finished APK (3), launches an installed app (5), or starts a new
 * download for any other status. Pause and resume go to the download service as type 3 and type 5
 * intents keyed by download url, and the bar and item status change at once without waiting for
 * the service.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ColorProgressBar;

/** 应用下载界面,下载点击事件监听类 
 */
final class DownloadClickListener implements View.OnClickListener
{
  final AppListAdapter host;
  private final AppInfo item;

  DownloadClickListener(AppListAdapter paramAppListAdapter, AppInfo paramAppInfo)
  {
    this.host = paramAppListAdapter;
    this.item = paramAppInfo;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The clicked view must be the row's ColorProgressBar; any other view throws
    // ClassCastException.
    ColorProgressBar localColorProgressBar = (ColorProgressBar)paramView;
    MarketUtils.checkAppStatus(this.host.activity, this.item);
    switch (this.item.getStatus())
    {
    case 1://正在下载
      // Pausing happens only when DownloadManager reports the task not running; otherwise the
      // click does nothing.
      if (!DownloadManager.getInstance(this.host.activity).isTaskRunning(this.item.getDownloadUrl()))
      {
        Intent localIntent3 = new Intent("cn.brirovo.download.services.IDownloadService");
        // The pause intent is skipped when the task's own status is already 2; this call needs
        // getTask to return a task for the url.
        if(Integer.valueOf(DownloadManager.getInstance(this.host.activity).getTask(this.item.getDownloadUrl()).getStatus()).intValue()!=2){
            localIntent3.putExtra("type", 3);
            localIntent3.putExtra("url", this.item.getDownloadUrl());
            this.host.activity.startService(localIntent3);
        }
      
        // Status and bar switch to paused whether or not the intent was sent.
        this.item.setStatus(2);
        localColorProgressBar.setState(2);
        localColorProgressBar.setText("继续");
        localColorProgressBar.invalidate();
        Log.i("jdoe", "下载状态：" + this.item.getStatus());
      }
      break;
    case 2://下载暂停中
      if (!NetworkUtils.isNetworkAvailable(this.host.activity))//判断当前网络连接是否可用
      {
        Toast.makeText(this.host.activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        break;
      }
      // Resumes only when the task is not running; bar state 1 and status 1 match the downloading
      // branch.
      if (!DownloadManager.getInstance(this.host.activity).isTaskRunning(this.item.getDownloadUrl()))
      {
    	//下载任务未在运行时，重新启动下载
        Intent localIntent2 = new Intent("cn.brirovo.download.services.IDownloadService");
        localIntent2.putExtra("type", 5);
        localIntent2.putExtra("url", this.item.getDownloadUrl());
        this.host.activity.startService(localIntent2);
        localColorProgressBar.setState(1);
        localColorProgressBar.setText("安装");
        this.item.setStatus(1);
        localColorProgressBar.invalidate();
      }
      break;
    case 3://下载完成
      localColorProgressBar.setText("安装");
      // Status 6 is set before the installer starts, as in AppItemClickListener2.
      this.item.setStatus(6);
      String str = MarketUtils.getDownloadDirPath() + NetworkUtils.getApkFileName(this.item.getId());
      MarketUtils.installApkFromPath(this.host.activity, str);
      break;
    case 5://已安装
      PackageManager localPackageManager = this.host.activity.getPackageManager();
      try
      {
        // A missing package throws NameNotFoundException, which is only logged.
        if (localPackageManager.getPackageInfo(this.item.getPackageName(), 128).applicationInfo.packageName.equals(this.item.getPackageName()))
        {
          Intent localIntent1 = localPackageManager.getLaunchIntentForPackage(this.item.getPackageName());
          if (localIntent1 != null)
            this.host.activity.startActivity(localIntent1);
        }
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        localNameNotFoundException.printStackTrace();
      }
      break;
    // Status 0 and any status not handled above, e.g. 4 or 6, start a fresh download.
    default://未下载
      if (!NetworkUtils.isNetworkAvailable(this.host.activity))
      {
        Toast.makeText(this.host.activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
        break;
      }
      // Category 100 is passed here, where the AppListAdapter3 path passes the adapter's
      // categoryId.
      StartDownload.startDownload(this.host.activity, this.item, 100);
      // Rate resets to 0 so the bar starts empty for the new download.
      localColorProgressBar.setRate(0);
      localColorProgressBar.setState(1);
      this.item.setStatus(1);
      localColorProgressBar.invalidate();
      break;
    }
  }
}

/*
 * Click listener with two roles, chosen by the constructor used. The grid constructor sets
 * adapter, entry and holder; the update constructor sets updateAdapter, updateHolder and app and
 * leaves the grid fields null. In grid mode onClick refreshes the entry's status with
 * MarketUtils.checkAppStatus and then installs a downloaded file, pauses or resumes a download,
 * opens an installed app, or starts a new download. Pause and resume are Intents to the download
 * service with a type extra (3 pause, 5 start now) and the url. The row's views and status change
 * at once, without waiting for the service.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.NetworkSettingsClickListener;
import cn.brirovo.view.ColorProgressBar;
import cn.brirovo.view.NetworkDialog;

import com.qitu.market.R;

import java.io.File;

/**
 * 下载按钮监听器
 * 也是升级列表（UpdateAppAdapter）一行的下载按钮：暂停、继续或重新开始下载。
 */
final class DownloadButtonListener implements View.OnClickListener {
    private final AppInfo entry;
    private final AppItemHolder holder;
    /**
     * Supplies the activity and listenerId in grid mode; it is null in update mode.
     */
    final AppGridAdapter adapter;

    DownloadButtonListener(AppGridAdapter adapter, AppInfo entry, AppItemHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
        this.updateAdapter = null;
    }

    /**
     * Set only in update mode; onClick tests it to choose the path, so one instance never mixes
     * the two modes.
     */
    final UpdateAppAdapter updateAdapter;
    private UpdateItemHolder updateHolder;
	private AppInfo app;
	public DownloadButtonListener(UpdateAppAdapter rg,UpdateItemHolder holder,AppInfo app) {
        this.adapter = null;
        this.entry = null;
        this.holder = null;
        updateAdapter = rg;
        this.updateHolder=holder;
        this.app=app;
    }

    @Override
    public final void onClick(View v) {
        if (updateAdapter != null) {
            onUpdateClick(v);
            return;
        }
        // In grid mode the clicked view must be a ColorProgressBar, or this cast throws.
        ColorProgressBar progressBar = (ColorProgressBar) v;
        // 先检查开启内存中应用状态，而后操作
        MarketUtils.checkAppStatus(adapter.activity, entry);

        // The switch reads the status as it stands after checkAppStatus, not the status stored
        // when the row was bound.
        switch (entry.getStatus()) {
        // Status 3: the install path is the download directory plus the file name taken from the
        // entry's file path. The status is set to 6 before the installer starts.
        case 3:// 已下载则安装
            progressBar.setText("安装");
            entry.setStatus(6);
            MarketUtils.installApkFromPath(adapter.activity, MarketUtils.getDownloadDir()+NetworkUtils.getFileName(entry.getFilePath()));
            break;
        case 1:
            // Status 1: only an unfinished task is paused; a completed task leaves both status and
            // bar as they are.
            if (!DownloadManager.getInstance(adapter.activity).isCompleted(entry.getDownloadUrl())) {//如果没有下载完成,暂停下载
                Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                // The pause request goes to the service only when the task state is not 2. In both
                // cases the entry and bar switch to paused below. getTask must return a task here.
                if (Integer.valueOf(DownloadManager.getInstance(adapter.activity).getTask(entry.getDownloadUrl()).getState()) != 2) {
                    intent.putExtra("type", 3);
                    intent.putExtra("url", entry.getDownloadUrl());
                    adapter.activity.startService(intent);
                }
                //下载标志
                entry.setStatus(2);
                progressBar.setState(2);
                //停止下载后更新progressBar
                progressBar.setText("继续");
                progressBar.invalidate();
                Log.i("xyz","下载状态："+entry.getStatus());
            }
            break;
        case 2:
            //判断网络，网络异常提示更换网络
            if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
                Toast.makeText(adapter.activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                if (!DownloadManager.getInstance(adapter.activity).isCompleted(entry.getDownloadUrl())) {//如果没有下载,开始下载,否则不操作
                    Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                    intent.putExtra("type", 5);//马上开始
                    intent.putExtra("url", entry.getDownloadUrl());
                    adapter.activity.startService(intent);
                    progressBar.setState(1);
                    DownloadTask downloadTask = DownloadManager.getInstance(adapter.activity).getTask(entry.getDownloadUrl());
                    // The percentage text is written to the holder's progress bar, for example
                    // "42%" for progress 42, while state and invalidate apply to the clicked view.
                    holder.progressBar.setText(downloadTask.getProgress() + "%");
                    entry.setStatus(1);
                    progressBar.invalidate();
                }
            }
            break;
        // Status 5: getPackageInfo throws NameNotFoundException for a missing package. That
        // exception is caught below, so the tap then does nothing.
        case 5:// 已安装则打开
            /***************************打开*********************************/
            PackageManager pm = adapter.activity.getPackageManager();
            try {
                //检测包是否安装
                boolean isAppInstalled = false;
                PackageInfo packageInfo = pm.getPackageInfo(entry.getPackageName(),
                        PackageManager.GET_META_DATA);
                String packageName = packageInfo.applicationInfo.packageName;
                if (packageName.equals(entry.getPackageName())) {
                    isAppInstalled = true;
                }
                if (isAppInstalled) {
                    // A package without a launcher activity yields a null intent, and nothing
                    // starts.
                    Intent intent = pm.getLaunchIntentForPackage(entry.getPackageName());
                    if (intent != null) {
                        adapter.activity.startActivity(intent);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            break;
        // Any other status, such as not yet downloaded, starts a new download, but only when a
        // network is available.
        default:
            if (!NetworkUtils.isNetworkAvailable(adapter.activity)) {
                Toast.makeText(adapter.activity, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                // The bar is reset to 0 and the entry marked downloading only after
                // StartDownload has taken the entry with this adapter's listener id.
                StartDownload.startDownload(adapter.activity, entry, adapter.listenerId);
                progressBar.setRate(0);
                progressBar.setState(1);//开始下载
                entry.setStatus(1);
                progressBar.invalidate();
            }
            break;
        }

    }

	/**
	 * Update-list click. With no network it shows a NetworkDialog whose button opens network
	 * settings; its key handling goes to NetworkDialogKeyListener. Otherwise it refreshes the
	 * app's status and acts on the state: 1 pauses, 2 resumes, and any other state starts the
	 * download again from the beginning.
	 */
	private void onUpdateClick(View v) {
		Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
		if (!MarketUtils.isNetworkAvailable(updateAdapter.activity)) {
			final NetworkDialog dialog = new NetworkDialog(
					updateAdapter.activity, "您的手机未连接任何网络",
					"设置", new NetworkSettingsClickListener(updateAdapter.activity));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new NetworkDialogKeyListener(this));
			dialog.show();
		} else {
			MarketUtils.checkAppStatus(updateAdapter.activity, app);
			
			
			int state = app.getState();
			String url = app.getUrl();
			
			
			// 下载中：暂停
			if (state == 1) {
				intent.putExtra("type", 3);
				intent.putExtra("url", url);
				updateAdapter.activity.startService(intent);
				updateHolder.downloadButton
						.setBackgroundResource(R.drawable.manager_startbtn_selecor);
				updateHolder.downloadButton.setText("继续");
				updateHolder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
				updateHolder.progressBar.setProgressDrawable(updateAdapter.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
				updateHolder.speedText.setText("");
				app.setState(2);
			// 已暂停：继续
			} else if (state == 2) {
				intent.putExtra("type", 5);
				intent.putExtra("url", url);
				updateAdapter.activity.startService(intent);
				updateHolder.downloadButton
						.setBackgroundResource(R.drawable.download_pause_selector);
				updateHolder.downloadButton.setText("暂停");
				updateHolder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
				updateHolder.progressBar.setProgressDrawable(updateAdapter.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
				app.setState(1);
			} else {
				// Any other state: a leftover temp file named after the app id is deleted first,
				// so no partial file for this id remains when StartDownload begins.
				String filePath = MarketUtils
						.getDownloadDirPath()
						+ NetworkUtils.getTempFileName(app.getId());
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
					System.gc();
				}
				// In update mode the listener id passed is the constant 100; grid mode passes
				// adapter.listenerId instead.
				StartDownload.startDownload(updateAdapter.activity,app,100);
				updateHolder.downloadButton
						.setBackgroundResource(R.drawable.download_pause_selector);
				app.setState(1);
			}
		}
	}
}

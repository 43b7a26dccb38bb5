package cn.brirovo.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.qitu.market.R;

import cn.brirovo.download.util.DownloadStarter;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.NetworkDialog;

import java.io.File;

final class DownloadButtonListener implements View.OnClickListener {
    final UpdateAdapter adapter;
    private UpdateItemHolder holder;
	private AppInfo app;
	public DownloadButtonListener(UpdateAdapter rg,UpdateItemHolder holder,AppInfo app) {
        adapter = rg;
        this.holder=holder;
        this.app=app;
    }

	/**
	 * Without a network only the dialog is shown, and the app state stays unchanged.
	 */
	public final void onClick(View v) {
		Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
		if (!MarketUtils.isNetworkAvailable(adapter.activity)) {
			final NetworkDialog dialog = new NetworkDialog(
					adapter.activity, "您的手机未连接任何网络",
					"设置", new NetworkSettingsListener(this));
			dialog.setCanceledOnTouchOutside(false);
			// The key listener consumes every key, and outside touches are disabled. The dialog
			// can then only be left through its button.
			dialog.setOnKeyListener(new NetworkDialogKeyListener(this));
			dialog.show();
		} else {
			// Refreshes the app's state before reading it, so the branch follows the current
			// status rather than the one seen at bind time.
			MarketUtils.checkAppStatus(adapter.activity, app);
			
			
			int state = app.getState();
			String url = app.getUrl();
			
			
			// 下载中：暂停
			if (state == 1) {
				intent.putExtra("type", 3);
				intent.putExtra("url", url);
				adapter.activity.startService(intent);
				holder.downloadButton
						.setBackgroundResource(R.drawable.manager_startbtn_selecor);
				holder.downloadButton.setText("继续");
				holder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
				holder.progressBar.setProgressDrawable(adapter.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
				holder.speedText.setText("");
				// State is flipped locally so the next click resumes, and getView shows it as
				// paused on rebind.
				app.setState(2);
			// 已暂停：继续
			} else if (state == 2) {
				intent.putExtra("type", 5);
				intent.putExtra("url", url);
				adapter.activity.startService(intent);
				holder.downloadButton
						.setBackgroundResource(R.drawable.download_pause_selector);
				holder.downloadButton.setText("暂停");
				holder.downloadButton.setTextColor(Color.parseColor("#ffffff"));
				holder.progressBar.setProgressDrawable(adapter.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
				app.setState(1);
			} else {
				// Any other state: an existing temp file for this id is removed before a fresh
				// start. This path has no ".download" suffix.
				String filePath = MarketUtils
						.getDownloadDirPath()
						+ NetworkUtils.getTempFileName(app.getId());
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
					System.gc();
				}
				DownloadStarter.start(adapter.activity,app,100);
				holder.downloadButton
						.setBackgroundResource(R.drawable.download_pause_selector);
				app.setState(1);
			}
		}
	}
}

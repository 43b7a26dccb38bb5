/*
 * Toggles a download row between downloading and paused. Without a network it shows a
 * NetworkDialog that ignores outside touches and all keys. Otherwise, while the holder is enabled,
 * it starts a DebounceThread and refreshes the app through MarketUtils.checkAppStatus. It then
 * sends the download service a command chosen by the app's state and restyles the row to match.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.NetworkSettingsClickListener;
import cn.brirovo.view.NetworkDialog;

import com.qitu.market.R;

/**
 * 下载/暂停按钮点击监听
 * 
 */
final class DownloadClickListener4 implements View.OnClickListener {
    final DownloadListAdapter owner;
    DownloadItemHolder2 holder;
    private AppInfo app;

    public DownloadClickListener4(DownloadListAdapter dla, DownloadItemHolder2 holder, AppInfo app) {
        owner = dla;
        this.holder = holder;
        this.app = app;
    }

    // 点击之后是开始下载还是暂停下载
    @Override
    public void onClick(View view) {
        Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
        if (!MarketUtils.isNetworkAvailable(owner.activity)) {
            NetworkDialog networkDialog = new NetworkDialog(this.owner.activity, "您的手机未连接任何网络", "设置", new NetworkSettingsClickListener(this.owner.activity));
            networkDialog.setCanceledOnTouchOutside(false);
            networkDialog.setOnKeyListener(new BlockKeyListener(this));
            networkDialog.show();
            return;
        }
        // 防止短时间内重复点击
        if (this.holder.enabled) {
            DebounceThread debounceThread = new DebounceThread(this);
            debounceThread.start();
            MarketUtils.checkAppStatus(this.owner.activity, this.app);
            // The state is read after checkAppStatus, so any change that call makes decides the
            // branch below.
            int appState = this.app.getState();
            String appUrl = this.app.getUrl();

            // State 1 sends a type 3 request, switches the button to 继续 with the yellow bar,
            // clears the speed and sets state 2.
            if (appState == 1) {
                intent.putExtra("type", 3);
                intent.putExtra("url", appUrl);
                this.owner.activity.startService(intent);

                this.holder.actionButton.setBackgroundResource(R.drawable.manager_startbtn_selecor);
                this.holder.actionButton.setText("继续");
                this.holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                this.holder.progressBar.setProgressDrawable(owner.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_yellow));
                this.holder.speedText.setText("");
                app.setState(2);
            } else if (appState == 2) {
                intent.putExtra("type", 5);
                intent.putExtra("url", appUrl);
                this.owner.activity.startService(intent);
                this.holder.actionButton.setBackgroundResource(R.drawable.download_pause_selector);
                this.holder.actionButton.setText("暂停");
                this.holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                this.holder.progressBar.setProgressDrawable(owner.activity.getResources().getDrawable(R.drawable.progressbar_horizontal_blue));
                app.setState(1);
            }
        }
    }

}

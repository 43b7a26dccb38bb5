/*
 * Handles a click on an app row's button in AppListAdapter4. It first runs
 * MarketUtils.checkAppStatus on the AppInfo, then switches on the resulting state. States 1 and 2
 * may send an intent to the download service, state 3 starts an install, state 5 launches the
 * installed app, and any other state starts a new download. Row widgets are looked up from the
 * clicked view's parent so the click can update the row at once, before the next getView.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.AppInfo;
import cn.brirovo.utils.MarketUtils;

import com.qitu.market.R;

final class DownloadClickListener2 implements View.OnClickListener {
    final AppListAdapter4 adapter;
    private final AppInfo app;

    DownloadClickListener2(AppListAdapter4 adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        Intent iService;
        // The clicked view must sit directly in a RelativeLayout holding these ids; otherwise this
        // cast fails or the lookups return null.
        RelativeLayout pView = (RelativeLayout) v.getParent();
        ProgressBar progress = (ProgressBar) pView.findViewById(R.id.progress);
        LinearLayout progressLy = (LinearLayout) pView.findViewById(R.id.progressLayout);
        ImageView installImgView = (ImageView) pView.findViewById(R.id.install_img);
        TextView percentView = (TextView) pView.findViewById(R.id.percent);
        TextView speedView = (TextView) pView.findViewById(R.id.speed);
        TextView status = (TextView) pView.findViewById(R.id.status);
        AnimationDrawable installAnimation = (AnimationDrawable) pView.findViewById(R.id.install_img).getBackground();
        // Runs before the switch so the branch sees any state change this call makes on the
        // AppInfo.
        MarketUtils.checkAppStatus(this.adapter.context, this.app);
        DownloadManager dm;
        switch (this.app.getState()) {
            case 1:
                dm = DownloadManager.getInstance(this.adapter.context);
                // isTaskActive is true when no task exists for the URL, so type 3 is sent only
                // when a task exists. Without one the click does nothing.
                if (!dm.isTaskActive(this.app.getDownloadUrl())) {
                    iService = new Intent("cn.brirovo.download.services.IDownloadService");
                    iService.putExtra("type", 3);
                    iService.putExtra("url", this.app.getDownloadUrl());
                    this.adapter.context.startService(iService);
                    return;
                }
                return;
            case 2:
                // Without a network only a short toast is shown. With one, intent type 5 is sent
                // only when the URL is not reported active, and the progress bar is shown just
                // then.
                if (NetworkUtils.isNetworkAvailable(this.adapter.context)) {
                    dm = DownloadManager.getInstance(this.adapter.context);
                    if (!dm.isTaskActive(this.app.getDownloadUrl())) {
                        iService = new Intent("cn.brirovo.download.services.IDownloadService");
                        iService.putExtra("type", 5);
                        iService.putExtra("url", this.app.getDownloadUrl());
                        this.adapter.context.startService(iService);
                        progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this.adapter.context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                // Records title, package and path in AppListAdapter4's static fields; the path is
                // the download directory plus buildApkName of the app name.
                AppListAdapter4.currentTitle = this.app.getName();
                AppListAdapter4.currentPackage = this.app.getPackageName();
                this.app.getDownloadUrl();
                AppListAdapter4.currentPath = new StringBuilder(String.valueOf(MarketUtils.getDownloadDirPath())).append(MarketUtils.buildApkName(this.app.getName())).toString();
                percentView.setVisibility(View.INVISIBLE);
                speedView.setVisibility(View.INVISIBLE);
                progressLy.setVisibility(View.VISIBLE);
                installImgView.setVisibility(View.VISIBLE);
                status.setText("\u5b89\u88c5\u4e2d");
                status.setTextColor(Color.rgb(0, 174, 16));
                // Starting the animation and setting state 6 keep the install look on redraws,
                // because AppListAdapter4's state 6 branch leaves a running animation untouched.
                installAnimation.start();
                this.app.setState(6);
                // The file handed to the installer is the download directory plus
                // NetworkUtils.getDownloadFileName of the app id.
                MarketUtils.installApkFromPath(this.adapter.context, new StringBuilder(String.valueOf(MarketUtils.getDownloadDirPath())).append(NetworkUtils.getDownloadFileName(this.app.getId())).toString());
                return;
            case 5:
                PackageManager pm = this.adapter.context.getPackageManager();
                try {
                    boolean z;
                    // A package that is not installed throws NameNotFoundException; here it is
                    // only printed, with no toast. A missing launch intent also does nothing.
                    PackageInfo packageinfo = pm.getPackageInfo(this.app.getPackageName(), 128);
                    if (packageinfo.applicationInfo.packageName.equals(this.app.getPackageName())) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        Intent resolveIntent = pm.getLaunchIntentForPackage(this.app.getPackageName());
                        if (resolveIntent != null) {
                            this.adapter.context.startActivity(resolveIntent);
                        }
                        return;
                    }
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                if (NetworkUtils.isNetworkAvailable(this.adapter.context)) {
                    // Progress, percent and speed views are shown before the download starts so
                    // the row changes straight away; without a network only a toast appears.
                    progress.setVisibility(View.VISIBLE);
                    percentView.setVisibility(View.VISIBLE);
                    speedView.setVisibility(View.VISIBLE);
                    StartDownload.startDownload(this.adapter.context, this.app, 100);
                    return;
                } else {
                    Toast.makeText(this.adapter.context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}

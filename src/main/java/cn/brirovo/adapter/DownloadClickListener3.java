/*
 * Handles a tap on one recovery item's action button, choosing what to do from the status number
 * kept in the item's retry count. Status 0 starts a download or resumes an existing task, and
 * status 1 sends a type 3 request to the download service. Status 2 prepares busybox and hands
 * flashing to a FileCheckThread. Service requests are Intents to the download service action,
 * carrying a numeric type and the item's model code as url. The thread reports back through the
 * adapter's message handler.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.manager.DownloadTask;
import cn.brirovo.download.util.StartDownload;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.DeviceInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.ShellUtils;

/**
 * 事件处理
 *
 */
final class DownloadClickListener3 implements OnClickListener {

    /** The parent. */
    final RecoveryListAdapter parent;

    /** The entity. */
    private final DeviceInfo entity;

    /**
     * Instantiates a new download click listener.
     *
     * @param deviceAdapter
     *            the parent adapter
     * @param item
     *            the item
     */
    DownloadClickListener3(final RecoveryListAdapter deviceAdapter, final DeviceInfo item) {
        parent = deviceAdapter;
        entity = item;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View arg0) {
        // Called before the status is read, so the switch below sees the item as this check leaves
        // it.
        MarketUtils.checkRecoveryStatus(parent.context4, entity);
        int downStatus = entity.getRetryCount();
        // The existing task is looked up by model code, the same value sent to the service as url.
        DownloadTask task = DownloadManager.getInstance(parent.context4).getTask(
                entity.getModelCode());
        switch (downStatus) {
            case 0:
                // On a mobile network, downloading is refused with a toast unless the saved
                // connect_state preference is non-zero. A missing preference reads as 0, so by
                // default it is refused.
                if (NetworkUtils.isMobileNetwork(parent.context4)) {
                    SharedPreferences prefs = parent.context4.getSharedPreferences("3g_wifi_prefs",
                            Context.MODE_PRIVATE);
                    int state = prefs.getInt("connect_state", 0);
                    if (state == 0) {
                        Toast.makeText(parent.context4, "\u5f53\u524d\u4e3a2G/3G/4G\u7f51\u7edc\u73af\u5883, \u5728\u8bbe\u7f6e\u4e2d\u53ef\u66f4\u6539\u652f\u63012G/3G/4G\u7f51\u7edc\u73af\u5883\u4e0b\u8f7d",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (task == null) {
                    StartDownload.initDownloadFolder(parent.context4);
                    // Only a result of 2 from startDownload leads to the service request; any
                    // other result ends the click with nothing more done.
                    int taskType = StartDownload.startDownload(parent.context4, entity);
                    if (taskType == 2) {
                        // 启动service下载任务
                        Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                        int downloadType = 6;
                        intent.putExtra("type", downloadType);
                        intent.putExtra("url", entity.getModelCode());
                        intent.putExtra("download_name",
                                entity.getBuildId());
                        intent.putExtra("game_id",
                                0);
                        intent.putExtra("flag", 101);
                        intent.putExtra("downtype", "rec");
                        parent.context4.startService(intent);
                        // Sets the item to status 1 so the next tap takes the case 1 branch.
                        entity.setRetryCount(1);
                        Toast.makeText(parent.context4, entity.getDeviceName() + "\u5df2\u6dfb\u52a0\u5230\u4e0b\u8f7d\u5217\u8868",
                                Toast.LENGTH_LONG).show();
                        Log.i("", "---- entity.getName()startDownload:" + entity.getDeviceName());
                    }
                } else {
                    // With a task already present, a type 5 request goes out only when the task
                    // status is 2; otherwise the tap does nothing.
                    if (task.getStatus() == 2) {
                        Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                        intent.putExtra("type",
                                5);
                        intent.putExtra("url", entity.getModelCode());
                        parent.context4.startService(intent);
                    }
                }
                break;
            case 1: {
                // 暂停 暂停下载
                Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                intent.putExtra("type",
                        3);
                intent.putExtra("url", entity.getModelCode());
                parent.context4.startService(intent);
                break;
            }
            case 2:
                // 获取root权限后刷入recovery
                if (MarketUtils.checkRootAvailable(parent.context4)) {
                    String downloadDirPath = MarketUtils.getDownloadDir();

                    if (downloadDirPath == null) {
                        Toast.makeText(parent.context4, "\u627e\u4e0d\u5230SD\u5361", Toast.LENGTH_SHORT).show();
                    } else {
                        String filesDir = parent.context4.getFilesDir().getAbsolutePath();
                        // A failure to extract or chmod busybox is only printed, and the check
                        // thread still starts.
                        try {
                            MarketUtils.extractBusybox("busybox", parent.context4);
                            ShellUtils.execute("chmod 755 " + filesDir + "/busybox\n", false,
                                    false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (parent.loadingDialog != null)
                            parent.loadingDialog.show();

                        // File checking and flashing run on this thread, off the UI thread; its
                        // result reaches the adapter's messageHandler.
                        Thread fileCheckThread = new FileCheckThread(this, entity);
                        fileCheckThread.start();
                    }
                }
                break;
            default:
                break;
        }
    }
}

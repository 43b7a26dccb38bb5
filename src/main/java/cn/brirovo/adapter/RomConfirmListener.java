/*
 * Runs after the user answers the delete dialog opened by RomDeleteListener; only a result of 0
 * deletes anything. It picks the file path, asks the download service to stop the task (type 4),
 * and removes any DownloadManager task for the URL. It then deletes the file, removes the item
 * from the adapter's list, and sends what 1 to the adapter's handler.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Message;

import java.io.File;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.model.RomItem;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmCallback;

final class RomConfirmListener implements ConfirmCallback {
    final RomListAdapter adapter;
    private final RomItem item;
    RomConfirmListener(RomListAdapter adapter, RomItem entry) {
        this.adapter=adapter;
        this.item=entry;
    }

    @Override
    public void onConfirm(int result) {
        if (result == 0) {
            String filePath = null;
            if (item != null) {
                // An empty path falls back to the download directory plus the file name. A null
                // path makes "".equals false, so filePath becomes null and nothing below runs.
                if ("".equals(item.getFilePath())) {
                    filePath =MarketUtils.getDownloadDir() + item.getFileName();
                } else {
                    filePath = item.getFilePath();
                }
            }
            if (filePath != null) {
                File file = new File(filePath);
                //先停止下载任务,删除已下载任务
                Intent intentStart = new Intent("cn.brirovo.download.services.IDownloadService");
                intentStart.putExtra("type", 4);
                intentStart.putExtra("url", item.getDownloadUrl());
                adapter.context.startService(intentStart);
                // The task is removed from DownloadManager only if one exists for this URL, so a
                // ROM that was never downloaded through it still deletes.
                if (DownloadManager.getInstance(adapter.context).getTask(item.getDownloadUrl()) != null) {
                    DownloadManager.getInstance(adapter.context).deleteTask(item.getDownloadUrl());
                }
                file.delete();
                // The list shrinks here without notifyDataSetChanged. The handler that receives
                // what 1 is the place where the list view can be refreshed.
                adapter.items.remove(item);
                Message msg = new Message();
                msg.what = 1;
                adapter.handler.sendMessage(msg);
            }
        }

    }
}

/*
 * Finishes deleting a download. obj carries the app URL and arg1 the app id, as
 * DeleteConfirmListener posts them. It deletes the temporary file named from the id, then sends
 * the service a type 4 request. Finally it drops the task from DownloadManager and the row from
 * the adapter, and sends what 1 to callbackHandler.
 */
package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brirovo.download.manager.DownloadManager;
import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.utils.MarketUtils;

import java.io.File;

/**
 * 删除下载的临时文件，移除对应的下载任务和manager list视图
 * 
 */
class DownloadMessageCallback implements Handler.Callback {
    final DownloadListAdapter owner;

    DownloadMessageCallback(DownloadListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public boolean handleMessage(Message message) {
        String appUrl = (String) message.obj;
        appUrl.split("/");
        int appId = message.arg1;
        // No separator is inserted, so the directory path must end with one. For example,
        // directory /sdcard/d/ and temp name x give /sdcard/d/x.download.
        String tempFile = new StringBuilder(String.valueOf(MarketUtils.getDownloadDirPath())).append(NetworkUtils.getTempName(appId)).append(".download")
                .toString();
        String delTmpPath = tempFile;
        Log.i("download", (new StringBuilder("下载后的临时文件：")).append("delPath:").append(delTmpPath).toString());
        (new File(delTmpPath)).delete();
        System.gc();
        Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
        intent.putExtra("type", 4);
        intent.putExtra("url", appUrl);
        owner.activity.startService(intent);
        // 开启下载服务，删除下载任务
        DownloadManager.getInstance(owner.activity).removeTask(appUrl);
        owner.removeItem(appUrl);
        Message message2 = new Message();
        message2.what = 1;
        owner.callbackHandler.sendMessage(message2);
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}

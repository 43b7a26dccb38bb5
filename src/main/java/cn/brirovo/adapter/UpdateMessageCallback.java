/*
 * Runs on a Handler: msg.obj must be the download URL and arg1 the value passed to
 * NetworkUtils.getTempFileName. It deletes the matching .download temporary file under the
 * download directory and sends the URL to the download service. It then removes the task from
 * DownloadManager and posts a what=1 message to the adapter's updateHandler.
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
 * 删除下载临时文件并移除下载任务.
 * 
 */
final class UpdateMessageCallback implements android.os.Handler.Callback {
    final UpdateAppAdapter adapter;

    UpdateMessageCallback(UpdateAppAdapter rg) {
        adapter = rg;
    }

    @Override
    public boolean handleMessage(Message message) {
    	String url = (String) message.obj;
    	url.split("/");
		String delPath = MarketUtils
				.getDownloadDirPath()
				+ NetworkUtils.getTempFileName(message.arg1)
				+ ".download";
		Log.i("download", "下载后的临时文件：" + "delPath:" + delPath);
		File file = new File(delPath);
		file.delete();
		System.gc();
		Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
		intent.putExtra("type", 4);
		intent.putExtra("url", url);
		adapter.activity.startService(intent);
		DownloadManager.getInstance(adapter.activity).removeTask(url);
		Message m = new Message();
		m.what = 1;
		adapter.updateHandler.sendMessage(m);
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
    }
}

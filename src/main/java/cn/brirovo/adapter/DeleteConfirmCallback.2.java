package cn.brirovo.adapter;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.view.ConfirmCallback;

final class DeleteConfirmCallback implements ConfirmCallback {
	final DeleteClickListener listener;
	DeleteConfirmCallback(DeleteClickListener rg)
	{
		listener = rg;
	}
	@Override
	public void onConfirm(int which) {
		Intent intent = new Intent(
				 "cn.brirovo.download.services.IDownloadService");
		intent.putExtra("type",3);
		intent.putExtra("url", listener.app.getUrl());
		listener.adapter.activity.startService(intent);
		Message message = listener.adapter.downloadHandler.obtainMessage();
		message.obj=listener.app.getUrl();
		message.arg1=listener.app.getId();
		listener.adapter.downloadHandler.sendMessage(message);
	}
	
}

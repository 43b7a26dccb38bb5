/*
 * Deletes one local APK file after the user confirms, ignoring requestKey. Only when File.delete
 * succeeds is the entry at the captured position removed from the adapter's list, the list
 * refreshed and message 4 passed to the adapter's handler. A toast naming the app appears only on
 * rooted devices.
 */
package cn.brirovo.adapter;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import cn.brirovo.data.LocalAPKInfo;
import cn.brirovo.utils.RootUtils;
import cn.brirovo.view.ConfirmCallback;

final class ConfirmDeleteListener implements ConfirmCallback {
	private final LocalAPKInfo item;
	private final int position;
	final DeleteClickListener2 clickListener;

	ConfirmDeleteListener(DeleteClickListener2 paramDeleteClickListener2,
			LocalAPKInfo paramAppInfo4, int paramInt) {
		this.clickListener = paramDeleteClickListener2;
		item = paramAppInfo4;
		position = paramInt;
	}

	public final void onConfirm(int requestKey) {
		File localFile = new File(item.getApkPath());
		if (localFile.delete()) {
			Log.i("***********", "**********");
			clickListener.adapter.items.remove(position);
			clickListener.adapter.notifyDataSetChanged();
			Message localMessage = new Message();
			localMessage.what = 4;
			// handleMessage is called directly, so the message is handled at once on this thread
			// instead of being queued.
			clickListener.adapter.handler.handleMessage(localMessage);

			if (RootUtils.isRooted()) {
				Toast.makeText(clickListener.adapter.activity, item.getAppName()
						+ "删除完成", Toast.LENGTH_LONG).show();
			}
		}
	}
}

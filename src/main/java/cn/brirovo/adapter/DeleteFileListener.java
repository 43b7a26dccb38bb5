/*
 * Deletes a backup file once its confirm dialog reports result 0. The path is the item's own path,
 * or AppPaths.backupDir plus the file name when that path is the empty string. The file named path
 * plus -journal is deleted first if present. Only when the main file exists is it deleted, the
 * item removed from the list and message 1 sent to callbackHandler.
 */
package cn.brirovo.adapter;

import android.os.Message;

import java.io.File;

import cn.brirovo.config.AppPaths;
import cn.brirovo.model.PhoneDataInfo;
import cn.brirovo.view.ConfirmCallback;

final class DeleteFileListener implements ConfirmCallback {
	final PhoneDataAdapter adapter;
	private final PhoneDataInfo item;

	DeleteFileListener(PhoneDataAdapter paramPhoneDataAdapter,
			PhoneDataInfo paramPhoneDataInfo) {
		this.adapter = paramPhoneDataAdapter;
		item = paramPhoneDataInfo;
	}

	public final void onConfirm(int result) {
		if (result == 0) {
			String path = null;
			if (this.item != null) {
				if ("".equals(this.item.getFilePath())) {
					path = AppPaths.backupDir + this.item.getFileName();
				} else {
					path = this.item.getFilePath();
				}
			}
			if (path != null) {
				File journalFile = new File(path + "-journal");
				if (journalFile.exists()) {
					journalFile.delete();
				}
				File file = new File(path);
				if (file.exists()) {
					file.delete();
					this.adapter.items.remove(this.item);
					Message message = new Message();
					message.what = 1;
					this.adapter.callbackHandler.sendMessage(message);
				}
			}
		}
	}
}

/*
 * Checks the downloaded recovery image of one item and flashes it on a background thread, then
 * sends one result code to the adapter's messageHandler. The code is 1 for a successful flash and
 * 2 for a failed one. It is 3 when the file is missing or outside the size range, and 4 when the
 * platform type is neither 1 nor 2.
 */
package cn.brirovo.adapter;

import android.os.Message;

import java.io.File;

import cn.brirovo.data.InfoKeyData;
import cn.brirovo.model.DeviceInfo;
import cn.brirovo.api.ToolBoxApi;
import cn.brirovo.utils.MarketUtils;

final class FileCheckThread extends Thread {

	final DownloadClickListener3 parentListener;
	
	private final DeviceInfo entity;
	
	FileCheckThread(DownloadClickListener3 downloadClickListener3, DeviceInfo entity) {
		this.parentListener = downloadClickListener3;
		this.entity = entity;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		
		String sdcardZip = MarketUtils
				.getDownloadDirPath()
				+ entity.getBuildId();
		
		// A non-empty remark replaces the default download path, the same rule the delete callback
		// uses.
		if (!"".equals(entity.getRemark())) {
			sdcardZip = entity.getRemark();
		}
		File md5File = new File(sdcardZip);
		
		int platformType = MarketUtils.getPlatformType(parentListener.parent.context4, parentListener.parent.context4.getFilesDir().getAbsolutePath());

		if (platformType == 2) {
			// Both bounds are strict: 5*1024*1024 = 5,242,880 and 17*1024*1024 = 17,825,792 bytes.
			// A 10 MiB file passes, but one of exactly 17 MiB gets code 3.
			if ((md5File.exists() && (md5File.length() > 5 * 1024 * 1024) && (md5File
					.length() < 17 * 1024 * 1024))) {
				String filesDir = parentListener.parent.context4.getFilesDir().getAbsolutePath();

				if (MarketUtils.flashRecoveryPartition(filesDir, sdcardZip)) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}

			} else {
				msg.what = 3;
			}
		} else if (platformType == 1) {
			if ((md5File.exists() && (md5File.length() > 5 * 1024 * 1024) && (md5File
					.length() < 17 * 1024 * 1024))) {
				String filesDir = parentListener.parent.context4.getFilesDir().getAbsolutePath();
				
				String infoKey = "";
				infoKey = MarketUtils.getInfoKey(parentListener.parent.context4);
				// With no saved key, one is fetched and saved only if non-empty; otherwise
				// flashing goes ahead with the empty key.
				if ("".equals(infoKey)) {
					InfoKeyData getKey = ToolBoxApi.getRecognition(parentListener.parent.context4);
					if ((getKey.getInfoKey() != null) && (!getKey.getInfoKey().equals(""))) {
						MarketUtils.saveInfoKey(parentListener.parent.context4, getKey.getInfoKey());
						infoKey = getKey.getInfoKey();
					}
				}
				if (MarketUtils.flashRecovery(filesDir, sdcardZip, infoKey)) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
			} else {
				msg.what = 3;
			}
		} else {
			msg.what = 4;
		}

		parentListener.parent.messageHandler.sendMessage(msg);
	}
}

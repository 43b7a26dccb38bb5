package cn.brirovo.download.util;

import android.os.Environment;

import cn.brirovo.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * SD卡状态与下载目录 (Utils.getFilePath())
 */
public class StorageUtils {

	public static boolean isSDCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardWrittenable() {
		return Environment.getExternalStorageDirectory().canWrite();
	}

	public static void mkdir() throws IOException {
		File dir = new File(Utils.getFilePath());
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}
}

package cn.brirovo.rushrom.util;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

/**
 * 把日志追加写入 SD 卡根目录下的日志文件
 */
public class LogFile {

	private static final String LOG_NAME = "rushrom_log.txt";

	public static synchronized void fileWriteInfo(String info) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(Environment.getExternalStorageDirectory().getPath() + "/" + LOG_NAME, true);
			writer.write(info);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package cn.brirovo.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存与机身存储的容量
 */
public class MemroyUtil {

	/**
	 * @return 机身存储(data分区) {总量, 可用}，单位字节
	 */
	public static long[] getRomMemroy() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSizeLong();
		return new long[] { stat.getBlockCountLong() * blockSize, stat.getAvailableBlocksLong() * blockSize };
	}

	/**
	 * @return 运行内存总量(MB)，取自 /proc/meminfo 的 MemTotal(KB)；读不到时为0
	 */
	public static long getTotalMemory_long() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String[] fields = reader.readLine().split("\\s+");
			return Long.parseLong(fields[1]) / 1024;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return 0;
	}
}

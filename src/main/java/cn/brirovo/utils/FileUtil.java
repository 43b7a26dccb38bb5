package cn.brirovo.utils;

import java.io.File;

/**
 * 文件大小：size in bytes of a file, or of everything under a directory.
 */
public class FileUtil {

	public static long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0L;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}
}

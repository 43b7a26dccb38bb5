package cn.brirovo.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 自动刷机的配置
 */
public class AppConfig {

	/**
	 * 自动刷机任务：下载目录中已有的刷机包(.zip)或正在下载的刷机包(.zip.download)
	 *
	 * @return 这些文件；没有时为 null
	 */
	public static File[] getAutoRushTask() {
		File[] roms = new File(Utils.getFilePath()).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				String lower = name.toLowerCase();
				return lower.endsWith(".zip") || lower.endsWith(".zip.download");
			}
		});
		return roms == null || roms.length == 0 ? null : roms;
	}
}

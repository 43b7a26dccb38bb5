package cn.brirovo.utils;

import android.os.Environment;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 外置 SD 卡路径
 */
public class MyUtil {

	/**
	 * 外置(可移除) SD 卡的挂载点；没有时为手机的外部存储
	 */
	public static String getExtSDCardPath() {
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				if (path.length() > 0 && !path.equals(primary) && new File(path).canRead()) {
					return path;
				}
			}
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] cols = line.split(" ");
				if (cols.length < 3) {
					continue;
				}
				String mountPoint = cols[1];
				String type = cols[2];
				if (!(mountPoint.startsWith("/storage/") || mountPoint.startsWith("/mnt/"))) {
					continue;
				}
				if (mountPoint.contains("secure") || mountPoint.contains("asec") || mountPoint.contains("obb")
						|| mountPoint.contains("emulated") || mountPoint.equals(primary)) {
					continue;
				}
				if (type.equals("vfat") || type.equals("exfat") || type.equals("fuse") || type.equals("sdcardfs")) {
					return mountPoint;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return primary;
	}

	/**
	 * SD 卡根目录，未挂载时为 null
	 */
	public static File getSDPath() {
		String path = Utils.getSDPath();
		return path == null ? null : new File(path);
	}

	/**
	 * 文件内容的 MD5(32位小写十六进制)；读不到时为 null
	 */
	public static String getFileMD5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return DigestUtils.md5Hex(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package cn.brirovo.rushrom.backup;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间统计：{total, available} in bytes of the phone's storages; {0, 0} for one that is absent.
 */
public final class StorageStats {

	static long[] sizesOf(File dir) {
		if (dir == null || !dir.exists()) {
			return new long[] { 0L, 0L };
		}
		StatFs statFs = new StatFs(dir.getPath());
		return new long[] { statFs.getBlockCountLong() * statFs.getBlockSizeLong(),
				statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() };
	}

	/** 机身存储 (ROM): the data partition */
	public static long[] getRomInfo() {
		return sizesOf(Environment.getDataDirectory());
	}

	/** SD卡: the primary external storage when mounted */
	public static long[] getSdInfo() {
		return getPrimarySizes();
	}

	public static long[] getPrimarySizes() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new long[] { 0L, 0L };
		}
		return sizesOf(Environment.getExternalStorageDirectory());
	}

	/** the removable card at SdCardUtil.getSecondaryPath() */
	public static long[] getSecondarySizes() {
		return sizesOf(new File(SdCardUtil.getSecondaryPath()));
	}
}

package cn.brirovo.utils;

/**
 * 时间与内存大小的显示文字(与 StringUtils 同)
 */
public class DateFormatter {

	/** 毫秒时间 -> yyyy-MM-dd HH:mm */
	public static String format(long time) {
		return StringUtils.formatDate(time);
	}

	/** KB -> 如 512KB、1.8MB */
	public static String formatSize(long kb) {
		return StringUtils.formatKB(kb);
	}
}

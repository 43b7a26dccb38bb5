package cn.brirovo.utils;

/**
 * 文件大小的显示文字
 */
public class TextFormater {

	/** 字节 -> 如 800B、12.5KB、3.2MB、1.05GB */
	public static String dataSizeFormat(long size) {
		if (size < 1024) {
			return size + "B";
		}
		return StringUtils.formatKB(size / 1024);
	}
}

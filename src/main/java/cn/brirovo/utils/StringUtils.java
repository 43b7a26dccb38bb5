package cn.brirovo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与容量的显示文字
 */
public class StringUtils {

	/** 毫秒时间 -> yyyy-MM-dd HH:mm */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** KB -> 如 512KB、1.8MB、3.65GB */
	public static String formatKB(long kb) {
		if (kb < 1024) {
			return kb + "KB";
		} else if (kb < 1024 * 1024) {
			return AppInfoGetter.myRound2(kb / 1024.0, 1) + "MB";
		}
		return AppInfoGetter.myRound2(kb / (1024.0 * 1024), 2) + "GB";
	}
}

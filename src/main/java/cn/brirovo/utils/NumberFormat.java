package cn.brirovo.utils;

/**
 * 数值保留小数位(与 AppInfoGetter 同)
 */
public class NumberFormat {

	/** 四舍五入保留 scale 位小数 */
	public static double format(double value, int scale) {
		return AppInfoGetter.myRound2(value, scale);
	}
}

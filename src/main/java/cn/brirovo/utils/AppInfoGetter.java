package cn.brirovo.utils;

import java.math.BigDecimal;

/**
 * 数值取位
 */
public class AppInfoGetter {

	/** 四舍五入保留 scale 位小数 */
	public static double myRound1(float value, int scale) {
		return myRound2(value, scale);
	}

	/** 四舍五入保留 scale 位小数 */
	public static double myRound2(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}

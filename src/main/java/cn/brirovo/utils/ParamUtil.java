package cn.brirovo.utils;

/**
 * 数字转中文(如CPU核数：4 -> 四)
 */
public class ParamUtil {

	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	public static String digitToString(int digit) {
		if (digit >= 0 && digit < DIGITS.length) {
			return DIGITS[digit];
		}
		return String.valueOf(digit);
	}
}

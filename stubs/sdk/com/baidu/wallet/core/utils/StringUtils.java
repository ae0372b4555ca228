// Stand-in for the Baidu wallet SDK's StringUtils: phone numbers and money amounts as text.
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;

public class StringUtils {

	/** 11 位, 以 1 开头 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	/** "13800138000" -> "138 0013 8000" */
	public static String formatPhoneNumber(String s) {
		return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
	}

	/** 无法解析时为 0 */
	public static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	public static String trimAll(String s) {
		return s.replaceAll("\\s", "");
	}

	/** "12.5" -> "12.50" */
	public static String formatMoneyAmount(String s) {
		return new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}

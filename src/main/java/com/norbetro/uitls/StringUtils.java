/*
 * Holds an emptiness test and two-decimal amount formatting with half-up rounding.
 */
package com.norbetro.uitls;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具。
 */
public class StringUtils {

	/**
	 * null 或 "" 为空；只含空格的字符串不算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 金额保留两位小数（四舍五入），例如 12.5 得到 "12.50"，3.456 得到 "3.46"。
	 */
	public static String getStringByLenth2(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 2.675 gives "2.68" instead of
		// rounding its binary value down.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}

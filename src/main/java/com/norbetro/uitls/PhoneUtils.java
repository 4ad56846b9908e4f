/*
 * Delegates mobile number checks to FormatUtils, so both apply one rule.
 */
package com.norbetro.uitls;

/**
 * 手机号校验：规则见 {@link FormatUtils#isMobileNO(String)}。
 */
public class PhoneUtils {

	public static boolean isMobileNO(String mobile) {
		return FormatUtils.isMobileNO(mobile);
	}
}

package com.norbetro.uitls;

import java.util.regex.Pattern;

/**
 * 手机号校验。
 */
public class PhoneUtils {

	// 大陆手机号：11 位，以 13-19 开头
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}

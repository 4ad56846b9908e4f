// Stand-in for StringUtils of the utdid2 library bundled with the Alipay SDK
// (com.ta.utdid2.android.utils): the string checks the after-sale return fragments call.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

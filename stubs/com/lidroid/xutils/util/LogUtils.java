// Stand-in for xUtils 2's LogUtils (com.lidroid.xutils.util): writes to android.util.Log, tagged
// with the calling class when no tag is given.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public static void i(String msg) {
		Log.i(callerTag(), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(callerTag(), String.valueOf(msg));
	}
}

/*
 * Converts between px and dp or sp using the display metrics, rounding to the nearest int.
 */
package com.norbetro.uitls;

import android.content.Context;

/**
 * dp / sp 与 px 之间的换算（四舍五入取整）。
 */
public class DensityUtils {

	public static int px2dp(Context context, float pxValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values; 45 px at density 2.0 gives 22.5 +
		// 0.5, which truncates to 23 dp.
		return (int) (pxValue / density + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scaledDensity + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scaledDensity + 0.5f);
	}
}

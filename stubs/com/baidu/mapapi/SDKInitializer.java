// Stand-in for Baidu map SDK's SDKInitializer: there is no native map engine to load, so
// initialize only logs.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

	public static void initialize(Context context) {
		Log.d("SDKInitializer", "initialize");
	}
}

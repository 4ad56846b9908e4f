/*
 * Reads and writes single string values in a private SharedPreferences file, chosen by name on
 * each call.
 */
package com.norbetro.uitls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：file 为偏好文件名（如 "sp"、"user"、"norbetro"），key 为键名。
 */
public class SPUtils {

	public static String getStringPreference(Context context, String file, String key, String defValue) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public static void setStringPreferences(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes synchronously, so the calling thread waits until the value is stored.
		sp.edit().putString(key, value).commit();
	}
}

/*
 * Shows a short toast with the given text.
 */
package com.norbetro.uitls;

import android.content.Context;
import android.widget.Toast;

/**
 * 通用工具：提示信息。
 */
public class Utils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}

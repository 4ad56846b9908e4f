/*
 * Hides the soft keyboard by asking the input method manager to close input for the window holding
 * the activity's focused view.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具。
 */
public class SoftKeyWindowUtils {

	/**
	 * 收起当前焦点控件弹出的软键盘；没有焦点控件时不做任何事。
	 */
	public static void hideSoftKeyWindow(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hides the keyboard however it was shown.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}

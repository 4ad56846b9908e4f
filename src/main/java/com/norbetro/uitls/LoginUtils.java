/*
 * Login helpers built on the user saved in ApplicationEx. checkLogin tests for that user, logout
 * clears it and opens LoginActivity, and showLogoutRemindDialog only asks for confirmation,
 * leaving the actual logout to its listener.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norbetro.activity.LoginActivity;
import com.norbetro.application.ApplicationEx;

/**
 * 登录相关工具类：判断是否登录、跳转登录、退出登录
 */
public class LoginUtils {

	/**
	 * 是否已登录：读取保存的用户信息，没有用户即未登录
	 */
	public static boolean checkLogin() {
		return ApplicationEx.getInstance().getUserInfo() != null;
	}

	/**
	 * 跳转到登录页面
	 */
	public static void login(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 退出登录提醒框，确定后回调listener
	 */
	public static void showLogoutRemindDialog(Context context, final LogoutListener listener) {
		// Reuses the cart confirmation dialog; the caller's listener is reached only through
		// confirmClick.
		DialogUtils.showCartDeleteDialog(context, "提醒", "确定要退出登录吗？", true, new DialogUtils.ConfirmListener() {

			@Override
			public void confirmClick() {
				if (listener != null) {
					listener.confirm();
				}
			}
		});
	}

	/**
	 * 退出登录：清除保存的用户，然后打开登录页面
	 */
	public static void logout(Activity activity) {
		// The user is cleared first, so the login screen and any later checkLogin call see a
		// logged-out state.
		ApplicationEx.getInstance().clearUser();
		login(activity);
	}

	/**
	 * 退出登录确认监听
	 */
	public interface LogoutListener {
		void confirm();
	}
}

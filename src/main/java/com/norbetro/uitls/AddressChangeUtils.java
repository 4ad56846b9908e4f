/*
 * Broadcasts the ADDRESS_EDIT action restricted to this app's own package, so only the app's own
 * receivers get the refresh signal.
 */
package com.norbetro.uitls;

import android.content.Context;
import android.content.Intent;

/**
 * 收货地址被编辑或删除后通知首页、商品详情等界面刷新地址。
 */
public class AddressChangeUtils {

	public static void sendEditAddressBroadcase(Context context) {
		Intent intent = new Intent(Constants.ADDRESS_EDIT);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}

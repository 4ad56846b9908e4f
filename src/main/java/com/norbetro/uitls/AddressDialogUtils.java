/*
 * Opens the address list screens in choose mode and shows the prompt offering a located address.
 * The prompt's positive button hands control back to the caller through
 * AddressDialogClickListener. Its negative button goes to the address list, or to login first when
 * no user is saved.
 */
package com.norbetro.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.UseAbleAddressesActivity;

/**
 * 收货地址相关：定位地址提醒框、跳转地址列表选择地址
 */
public class AddressDialogUtils {

	/**
	 * 跳到地址列表选择收货地址，选中后地址列表发出CHANGE_ADDRESS广播
	 */
	public static void gotoAddressListActivity(Context context) {
		Intent intent = new Intent(context, AddressesActivity.class);
		intent.putExtra("chooseFlag", true);
		intent.putExtra("title", "选择收货地址");
		// Starting an activity from a non-Activity context, such as the application context, needs
		// FLAG_ACTIVITY_NEW_TASK or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳到该门店可配送的地址列表选择收货地址
	 * @param vendorId 门店id
	 */
	public static void gotoAddressListActivity(Context context, int vendorId) {
		// Same as the overload above, but it opens a different screen and also passes the store
		// id.
		Intent intent = new Intent(context, UseAbleAddressesActivity.class);
		intent.putExtra("chooseFlag", true);
		intent.putExtra("vendorId", vendorId);
		intent.putExtra("title", "选择收货地址");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 定位成功后提醒用户当前定位地址：确定使用定位地址，或去地址列表选择收货地址
	 */
	public static void showAddressRemindDialog(final Context context, String address, final AddressDialogClickListener listener) {
		if (context == null) {
			return;
		}
		// Showing a dialog on a finishing activity can throw a bad window token error, so the call
		// is dropped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		String content = "当前定位地址：" + (address == null ? "未知" : address) + "\n是否使用该地址？";
		// The dialog is not cancelable, so only one of its two buttons closes it.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(content)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.leftClick();
						}
					}
				})
				.setNegativeButton("选择收货地址", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The address list needs a logged-in user; the login path does not return
						// to the list afterwards.
						if (LoginUtils.checkLogin()) {
							gotoAddressListActivity(context);
						} else {
							LoginUtils.login(context);
						}
					}
				}).show();
	}

	/**
	 * 定位地址提醒框的点击监听
	 */
	public interface AddressDialogClickListener {
		/**
		 * 确定使用定位地址
		 */
		void leftClick();
	}
}

/*
 * Lists orders whose gifts can still be claimed and submits a gift claim with a delivery address.
 * getDatas decodes the server's list into OrderModle objects, and giftReceive flattens a chosen
 * RespAddress into the request. gotoAddressActivity opens the address list in choose mode, so the
 * picked address comes back through onActivityResult with request code 172. Both requests report
 * success through their listener and show the server's message as a toast on error.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.AddressesActivity;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.GiftReceiveRequestModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品领取界面
 */
public abstract class GiftReceiveActivityControler extends BaseActivity {

	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void listener() {

	}

	@Override
	public void logicDispose() {

	}
	
	/**
	 * 获取可领取礼品的列表
	 */
	protected void getDatas(final DataRequestListener listener, OrderListRequestModle modle) {
		 // For a logged-out caller, userId keeps whatever value the caller put in the model.
		 if (ApplicationEx.getInstance().user != null) {
			 modle.userId = ApplicationEx.getInstance().user.userId;
		 }
		 netRequestHaveToken("http://203.0.113.10:9102/operator/list.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							 // The TypeToken keeps the generic element type past erasure, so Gson
							 // builds OrderModle objects rather than untyped maps.
							 List<OrderModle> list = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<OrderModle>>() {}.getType());
							listener.onSuccess(list);
						}
					} else {
						Utils.showToast(GiftReceiveActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, false);
	}
	
	/**
	 * 领取礼品，收货人、电话和地址取自所选地址
	 */
	protected void giftReceive(final GiftReceiveListener listener, RespAddress address, int[] giftIds,int orderId) {
		GiftReceiveRequestModle modle = new GiftReceiveRequestModle();
		modle.Ids = giftIds;
		// Requires a logged-in user: unlike getDatas, this line reads user without a null check.
		modle.userId=ApplicationEx.getInstance().user.userId;
		modle.phone = address.mobile;
		modle.orderId = orderId;
		// The address parts are joined with two spaces. For example, address "No. 1 Road" and
		// furtherAddress "Room 5" give "No. 1 Road  Room 5". With only furtherAddress the result
		// starts with the two spaces, and with neither it stays empty.
		String addressString = "";
		if (!StringUtils.isEmpty(address.address)) {
			addressString += address.address;
		}
		if (!StringUtils.isEmpty(address.furtherAddress)) {
			addressString += "  " + address.furtherAddress;
		}
		modle.address = addressString;
		modle.receiveName = address.name;
		netRequestHaveToken("http://203.0.113.10:9102/gift/receive.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							listener.onSuccess();
						}
					} else {
						Utils.showToast(GiftReceiveActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	}
	
	public abstract class DataRequestListener {
		public abstract void onSuccess(List<OrderModle> orders);
		public abstract void onFailure();
	}
	
	public abstract class GiftReceiveListener {
		public abstract void onSuccess();
		public abstract void onFailure();
	}
	
	/**
	 * 切换到售后信息列表
	 */
	protected void gotoAfterServiceProgressOrderListActivity(Context context) {
		startActivity(new Intent(context, MyReturnOrderListActivity.class));
	}
	
	/**
	 * 跳到地址列表界面选择地址
	 */
	protected void gotoAddressActivity(Context context) {
		Intent intent = new Intent(context, AddressesActivity.class);
		intent.putExtra("chooseFlag", true);
		intent.putExtra("title", "选择地址");
		// A subclass must match 172 in onActivityResult to read the chosen address.
		startActivityForResult(intent, 172);
	}

}

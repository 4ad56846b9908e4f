/*
 * Serves the order result screen: it fetches the gifts attached to an order and provides
 * navigation to order lists and gift collection. getGift posts the order id and passes the decoded
 * gift list to a GiftListener. The navigation helpers either start a list activity or, for the
 * paid-list case, send a broadcast and close this screen.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.Constants.Constants;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.BookingOrderListActivity;
import com.norbetro.activity.CarriesOrderListActivity;
import com.norbetro.activity.GiftReceiveActivity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.bean.Gift;
import com.norbetro.bean.Gifts;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderResultActivityControler extends BaseActivity {

	@Override
	public void setupViewLayout() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获得礼品信息
	 * 
	 */
	public void getGift(int orderId,final GiftListener listerner) {
		// Only orderId is set on the request model; no user id is added here, unlike the order
		// calls that copy the logged-in user's id.
		ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
		modle.orderId = orderId;
		netRequestHaveToken("http://203.0.113.10:9102/gift/product.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listerner != null) {
						Gson gson = new GsonBuilder().create();
						// The TypeToken keeps the ArrayList<Gift> element type for Gson. A non-OK
						// response shows a toast and skips the listener.
						List<Gift> list = gson.fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<Gift>>() {
						}
						.getType());
						listerner.onSuccess(list);
					}
				}else{
					Utils.showToast(OrderResultActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public abstract class GiftListener {
		public abstract void onSuccess(List<Gift> gift);

		public abstract void onFailure();
	}
	/**
	 * 跳转到我的订单列表页
	 */
	protected void gotoMyOrderActivity(Context context,int pageIndex,boolean payList) {
		// When payList is true, no activity is started; a broadcast with the wait-receive action
		// is sent so that a receiver can switch its page, and pageIndex is ignored. Otherwise
		// MyOrderActivity opens at pageIndex.
		if (payList) {
			sendBroadcast(new Intent().setAction(Constants.BROADCAST_SWITCH_WAITRECEVIE));
			Log.e("发送广播", Constants.BROADCAST_SWITCH_WAITRECEVIE);
		}else{
			Intent intent = new Intent(context, MyOrderActivity.class);
			intent.putExtra("pageIndex", pageIndex);
			startActivity(intent);
		}
		// Both branches finish this activity, so the result screen is never left on the back
		// stack.
		finish();
	}

	/**
	 * 前往预约订单列表页
	 */
	protected void gotoBookingOrderListActivity(Context context) {
		Intent intent = new Intent(context, BookingOrderListActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到托运列表页
	 */
	protected void gotoCarriesOrderListActivity(Context context) {
		Intent intent = new Intent(context, CarriesOrderListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到礼品领取页
	 */
	protected void gotoGiftReceiveActivity(Context context, List<Gift> giftList, int orderId) {
		Intent intent = new Intent(context, GiftReceiveActivity.class);
		// giftList must be non-null, because its size is read for logging before anything else.
		Log.e("giftList", giftList.size()+"");
		Gifts gifts = new Gifts();
		gifts.orderId = orderId;
		gifts.gifts = giftList;
		Bundle bundle = new Bundle();
		// The gifts travel as one Serializable Gifts object under the key "gifts", together with
		// the order id, so the receiving screen needs both to read it back.
		bundle.putSerializable("gifts", gifts);
		intent.putExtras(bundle);
		// Started for a result with request code 170, so the subclass's onActivityResult must
		// match that code to react when gift collection returns.
		startActivityForResult(intent,170);
	}
}

/*
 * Lists the user's after-sale service orders and cancels one of them through the server. getDatas
 * decodes the body into OrderModle objects and, through its onFailure override, forwards transport
 * errors to the listener's onFailure. cancle reports only success and leaves failures to a toast
 * with the server's message. Both requests first copy the logged-in user's id into the caller's
 * model, changing it in place.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单列表
 */
public abstract class MyReturnOrderListActivityControler extends BaseActivity {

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
	 * 获取售后订单列表
	 */
	protected void getDatas(final DataRequestListener listener, OrderListRequestModle modle) {
		 if (ApplicationEx.getInstance().user != null) {
			 // For a logged-out user, userId keeps the caller's value.
			 modle.userId = ApplicationEx.getInstance().user.userId;
		 }
		 netRequestHaveToken("http://203.0.113.10:9102/serverorder/list.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							 // Gson needs the TypeToken's full generic type to build OrderModle
							 // elements instead of maps.
							 List<OrderModle> list = (List<OrderModle>) new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<OrderModle>>() {}.getType());
							listener.onSuccess(list);
						}
					} else {
						Utils.showToast(MyReturnOrderListActivityControler.this, serviceResult.mobileHead.message);
					}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		}, false);
	}
	
	public abstract class DataRequestListener {
		public abstract void onSuccess(List<OrderModle> orders);
		public abstract void onFailure();
	}
	
	/**
	 * 取消
	 */
	protected void cancle(final CancleResultListener listener, ServerOrderProgressRequestModle modle) {
		// For a logged-out user, userId keeps the caller's value.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
	    netRequestHaveToken("http://203.0.113.10:9102/serverorder/cancel.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							listener.onSuccess();
						}
					} else {
						Utils.showToast(MyReturnOrderListActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	}
	
	/**
	 * 定义取消结果          
	 */
	public abstract class CancleResultListener {
		/**
		 * Called only when the server accepts the cancel.
		 */
		public abstract void onSuccess();
		public abstract void onFailure();
	}
	
	/**
	 * 切换到售后信息列表
	 */
	protected void gotoAfterServiceProgressOrderListActivity(Context context) {
		// The given context only builds the Intent; this activity starts it.
		startActivity(new Intent(context, MyReturnOrderListActivity.class));
	}
}

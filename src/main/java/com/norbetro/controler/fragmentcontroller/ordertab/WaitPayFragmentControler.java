/*
 * Backs the awaiting-payment order tab: it loads that tab's orders, cancels an order, and can open
 * the login or password-recovery screens. Both requests copy the signed-in user's id into the
 * request model before posting through netRequestHaveToken. They then either notify the listener
 * on an OK response or toast the server's message. The list body is decoded from a JSON array into
 * OrderModle objects.
 */
package com.norbetro.controler.fragmentcontroller.ordertab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.FindPasswordActivity;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class WaitPayFragmentControler extends BaseOrdersFragment {
	
	public WaitPayFragmentControler(MyOrderActivity.NoDataCallBack callBack){
		_noDataCallBack = callBack;
	}
	
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * 链接到登录页面
	 */
	public void gotoLoginActvity(Context context){
		// The context only builds the intent, and the launch goes through the fragment's own
		// startActivity.
		Intent intent = new Intent(context, LoginActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * 链接到查找密码页面
	 */
	public void gotoFindPasswordPage(Context context){
		Intent intent = new Intent(context, FindPasswordActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * 获取待付款订单
	 */
	protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
		// Leaves modle.userId untouched when nobody is signed in, so the caller's value is sent.
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/paylist.htm",modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if(listener != null){
						Gson gson = (new GsonBuilder()).create();  
						// The TypeToken keeps the element type, so each entry becomes an
						// OrderModle.
						List<OrderModle> orders = gson.fromJson(serviceResult.mobileBodyStr,new TypeToken<ArrayList<OrderModle>>() {}.getType());

						listener.onSuccess(orders);
					}
				}else{
					Utils.showToast(getActivity(),serviceResult.mobileHead.message);
				}
			}

			@Override
			public void onError() {
				if (listener != null) {
					listener.onFailure();
				}
			}
		},false);
	}
	
	/**
	 * 取消订单
	 */
	protected void cancleOrder(final CancleResultListener listener,ServerOrderProgressRequestModle modle){
		
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Posts to the same cancel endpoint as the all-orders tab, and only onSuccess is called
		// from this callback.
		netRequestHaveToken("http://203.0.113.10:9102/order/cancel.htm",modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if(listener != null){
						listener.onSuccess();
					}
				}else{
					Utils.showToast(getActivity(),serviceResult.mobileHead.message);
				}
			}

		},true);
	}
	
	
	/**
	 * Both listener types are non-static inner classes, so they are created against an enclosing
	 * controller instance.
	 */
	public abstract class CancleResultListener{
		 public abstract void onSuccess();
		 public abstract void onFailure();
	}
	
	public abstract class DataRequestListener{
		 public abstract void onSuccess(List<OrderModle> orders);
		 public abstract void onFailure();
	}
}

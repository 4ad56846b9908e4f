/*
 * Backs the all-orders tab: it loads the user's orders and can cancel or delete an order, each
 * through netRequestHaveToken. Each call first stamps the signed-in user's id onto the request
 * model. On an OK response it notifies the matching listener; otherwise it shows the server's
 * message as a toast. The list body is a JSON array decoded into OrderModle objects. The no-data
 * callback passed to the constructor is kept in the base class's shared field.
 */
package com.norbetro.controler.fragmentcontroller.ordertab;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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

public abstract class AllOrdersFragmentControler extends BaseOrdersFragment{
	
	public AllOrdersFragmentControler(MyOrderActivity.NoDataCallBack callBack){
		_noDataCallBack = callBack;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/** 取全部订单
	 * @param listener
	 * @param modle
	 */
	protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
		// The request model is changed in place, and when no user is signed in its userId keeps
		// whatever the caller set. It must be non-null while a user is signed in, since its field
		// is written here.
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/alllist.htm",modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if(listener != null){
						Gson gson = (new GsonBuilder()).create();  
						// Decoding through a TypeToken makes Gson yield OrderModle elements, not
						// maps.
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
		// Cancel and delete report only success to their listeners; a failed response shows the
		// message, and the listener hears nothing.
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
	 * 删除订单
	 */
	protected void deleteOrder(final DeleteListener listener,ServerOrderProgressRequestModle modle){
		
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/delete.htm",modle, new RequestUtils.DataCallback() {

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
	
	
	public abstract class DeleteListener{
		public abstract void onSuccess();
	}
	
	public abstract class CancleResultListener{
		 public abstract void onSuccess();
		 public abstract void onFailure();
	}
	
	public abstract class DataRequestListener{
		 public abstract void onSuccess(List<OrderModle> orders);
		 public abstract void onFailure();
	}
	
}

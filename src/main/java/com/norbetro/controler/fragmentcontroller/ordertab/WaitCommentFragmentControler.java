/*
 * Backs the awaiting-comment order tab. It stamps the signed-in user's id onto the list request,
 * posts it through netRequestHaveToken, and decodes the returned JSON array into OrderModle
 * objects for the listener. Server failures show a toast, and transport errors call onFailure.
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
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class WaitCommentFragmentControler extends BaseOrdersFragment{
	
	public WaitCommentFragmentControler(MyOrderActivity.NoDataCallBack callBack){
		_noDataCallBack = callBack;
	}
	
	@Override
	public void onClick(View v) {
	}

	
	/**
	 * 获取待评价订单
	 */
	protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
		// Changes the caller's model in place; a null model fails here once a user is signed in.
		if(ApplicationEx.getInstance().user != null){
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/comentlist.htm",modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					// Without a listener the body is not parsed, and the result is dropped.
					if(listener != null){
						Gson gson = (new GsonBuilder()).create();  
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
	 * This is a non-static inner class, so instances need an enclosing controller. It shares its
	 * simple name with the listeners in the other tabs, but it is a distinct type.
	 */
	public abstract class DataRequestListener{
		 public abstract void onSuccess(List<OrderModle> orders);
		 public abstract void onFailure();
	}
}

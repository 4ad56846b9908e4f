/*
 * Base for fragments that fetch nearby stores and discount coupons and open the search screen.
 * Each fetch passes a request model to the inherited token-carrying request helper with a
 * callback. An ok response body is parsed with Gson and handed to the listener, a non-ok response
 * shows its head message as a toast, and a request error calls the listener's onFailure.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.SearchActivity;
import com.norbetro.bean.DisCount;
import com.norbetro.bean.DiscountModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.request.DiscountRequestModle;
import com.norbetro.bean.request.StoresRequestModle;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class StoresFragmentControler extends BaseFragment {
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取附近的门店
	 */
	protected void getStores(final DataRequestListener listener,StoresRequestModle modle){
			
			netRequestHaveToken("http://203.0.113.10:9102/vendor/nears.htm",modle, new RequestUtils.DataCallback() {

				@Override
				public void processData(Response serviceResult) throws Exception {
					// On a non-ok status the listener gets neither callback, so callers must not
					// wait on it.
					if(serviceResult.isOk()){
						if(listener != null){
							Gson gson = (new GsonBuilder()).create();  
							// The body is a JSON array, read through a TypeToken so the StoreModle
							// element type survives erasure.
							List<StoreModle> stores = gson.fromJson(serviceResult.mobileBodyStr,new TypeToken<ArrayList<StoreModle>>() {}.getType());
							listener.onSuccess(stores);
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
	
	protected void getDiscounts(final DisCountDataRequestListener listener,DiscountRequestModle modle){
		
		netRequestHaveToken("http://203.0.113.10:9102/member/couponlist.htm",modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if(listener != null){
						Gson gson = (new GsonBuilder()).create();  
						// Here the body is an object whose list field holds the coupons; a null
						// parse result reaches the listener as a null list.
						DisCount disCount= gson.fromJson(serviceResult.mobileBodyStr,DisCount.class);
						if(disCount != null){
							listener.onSuccess(disCount.list);
						}else{
							listener.onSuccess(null);
						}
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
	 * Non-static inner class, so instances need an enclosing StoresFragmentControler.
	 */
	public abstract class DataRequestListener{
		 public abstract void onSuccess(List<StoreModle> stores);
		 public abstract void onFailure();
	}
	
	public abstract class DisCountDataRequestListener{
		 public abstract void onSuccess(List<DiscountModle> discounts);
		 public abstract void onFailure();
	}
	
	protected void gotoSearchView(String value){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
	    // The search text travels under the extra name "key".
	    intent.putExtra("key", value);
	    startActivity(intent);
	}
}

/*
 * Supports the category screen. It fetches the category list through netRequestHaveToken, decodes
 * the JSON body into CategoryModle objects and hands them to a caller-supplied listener. It also
 * opens the login screen, and opens search with either free text or a category id.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.SearchActivity;
import com.norbetro.bean.CategoryModle;
import com.norbetro.bean.Response;
import com.norbetro.fragment.BaseFragment;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class TypeFragmentControler extends BaseFragment {
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * 链接到登录页面
	 */
	public void gotoLoginActvity(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * 获取商品分类信息
	 */
	protected void getCategories(final DataRequestListener listener){

		netRequestHaveToken("http://203.0.113.10:9102/product/categories.htm",null, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				// On a failed response the server's head message is shown as a toast, and the
				// listener is not told.
				if(serviceResult.isOk()){
					// With no listener the body is never parsed, so the result is dropped.
					if(listener != null){
						Gson gson = (new GsonBuilder()).create();  
						// The anonymous TypeToken subclass keeps the generic
						// ArrayList<CategoryModle> type, so Gson builds CategoryModle elements
						// rather than plain maps.
						List<CategoryModle> categoryModles = gson.fromJson(serviceResult.mobileBodyStr,new TypeToken<ArrayList<CategoryModle>>() {}.getType());
						listener.onSuccess(categoryModles);
					}
				}else{
					Utils.showToast(getActivity(),serviceResult.mobileHead.message);
				}
			}

		},true);
	}
	
	
	public abstract class DataRequestListener{
		 public abstract void onSuccess(List<CategoryModle> categoryList);
		 public abstract void onFailure();
	}
	
	
	
	
	protected void gotoSearchView(String value){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
	    // Text searches pass the string under "key", while category searches pass the int under
	    // "catgoryId"; SearchActivity must read these exact keys.
	    intent.putExtra("key", value);
	    startActivity(intent);
	}
	
	/**
	 * 跳转到搜索页面
	 * @param categoryId
	 */
	protected void gotoSearchView(int categoryId){
		Intent intent = new Intent(getActivity(), SearchActivity.class);
	    intent.putExtra("catgoryId", categoryId);
	    startActivity(intent);
	}
}

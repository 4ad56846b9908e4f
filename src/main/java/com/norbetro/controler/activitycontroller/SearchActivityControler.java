/*
 * Backs the search screen: doSerach copies its arguments into a SearchModle, posts it, and returns
 * the decoded result list through a DataRequestListener. Its callback also overrides the network
 * failure, error and no-network hooks, so the listener's onFailure runs on those paths after the
 * base handling. gotoGoodsDetailPage opens a product's detail for a result.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.GoodsDetailActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.SearchModle;
import com.norbetro.bean.SearchResultModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchActivityControler extends BaseActivity {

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

	public abstract class DataRequestListener {
		public abstract void onSuccess(List<SearchResultModle> list);

		public abstract void onFailure();
	}

	/**
	 * Package-private, unlike the public listeners, so only code in this package can subclass it.
	 */
	abstract class VerificationCodeListener {
		abstract void onSuccess(String validCode);

		abstract void onFailure();
	}

	public void getVerificationCode(final VerificationCodeListener listener) {
	}

	private void gotoVerificationCodePage() {
		Intent intent = new Intent(this, FindPasswordActivityControler.class);
		startActivity(intent);
	}

	/**
	 * 跳转到商品详情页
	 */
	public void gotoGoodsDetailPage(int goodsId) {
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("goodsId", goodsId);
		// Started for a result with request code 199, so a subclass that reacts to the detail
		// screen closing must check for that code.
		startActivityForResult(intent, 199);
	}

	/**
	 * 搜索
	 * 
	 */
	protected void doSerach(String keyWord, Integer sortType, Integer sortBy, Integer pageSize, Integer pageNumber,
			Integer catgoryId, final DataRequestListener listener) {
		// Each argument is copied without checks, so null Integers are sent as null. pageNumber
		// goes into the model field pageNum.
		SearchModle modle = new SearchModle();
		modle.catgoryId = catgoryId;
		modle.keyWord = keyWord;
		modle.pageNum = pageNumber;
		modle.pageSize = pageSize;
		modle.sortBy = sortBy;
		modle.sortType = sortType;
		netRequestHaveToken("http://203.0.113.10:9102/index/search.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						// The TypeToken keeps the ArrayList<SearchResultModle> element type. An OK
						// response with a null body yields a null list.
						List<SearchResultModle> list = gson.fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<SearchResultModle>>() {
						}
						.getType());
						listener.onSuccess(list);
					}
				}else{
					Utils.showToast(SearchActivityControler.this, serviceResult.mobileHead.message);
				}
			}
			// Each failure override calls super first, so the shared handling in RequestUtils
			// still runs before the listener is told.
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onError() {
				super.onError();
				if (listener != null) {
					listener.onFailure();
				}
			}

			@Override
			public void onNetFailed() {
				// Network-unavailable cases end the same way as HTTP failures and errors: one
				// onFailure call with no details.
				super.onNetFailed();
				if (listener != null) {
					listener.onFailure();
				}
			}
		}, true);
	}
}

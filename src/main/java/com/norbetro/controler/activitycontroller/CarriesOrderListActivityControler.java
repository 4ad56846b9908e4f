/*
 * Abstract activity base for the carry-order list screen. getDatas posts the caller's list
 * request, stamped with the logged-in user's id, and passes the parsed OrderModle list to its
 * listener. cancle posts a cancel request and reports only success. getDatas also overrides the
 * callback's transport failure hook, so its listener's onFailure runs when the HTTP request itself
 * fails, while a reply that is not ok still ends in a toast.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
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

/**搬运订单列表的AcitvityControler
 *
 */
public abstract class CarriesOrderListActivityControler extends BaseActivity {


	/**
	 * Receives the parsed order list on success, or an onFailure call when getDatas hits an HTTP
	 * failure.
	 */
	public abstract class DataRequestListener {
		public abstract void onSuccess(List<OrderModle> result);
		public abstract void onFailure();
	}
	public abstract class CancleResultListener {
		public abstract void onSuccess();
		public abstract void onFailure();
	}

	/**
	 * Overwrites userId on the caller's model when a user is logged in, then fetches the order
	 * list.
	 */
	protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken(
				"http://203.0.113.10:9102/operator/list.htm", modle,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								 List<OrderModle> result = gson.fromJson(
											serviceResult.mobileBodyStr,
											new TypeToken<ArrayList<OrderModle>>() {
                                            }.getType());
								// The list is an ArrayList built through TypeToken; an empty body
								// gives null instead of an empty list.
								listener.onSuccess(result);
							}
						} else {
					Utils.showToast(CarriesOrderListActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }

				// super is not called here, so only the listener reacts to the HTTP failure; the
				// search controller calls super first.
				@Override
				public void onFailure(HttpException error, String msg) {
					if (listener != null) {
						listener.onFailure();
					}
				}
			    }, false);
	}

	/**
	 * Posts to a different cancel endpoint from cancleOrder in the detail controller; only the ok
	 * flag is read.
	 */
	protected void cancle(final CancleResultListener listener,ServerOrderProgressRequestModle modle){
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken(
				"http://203.0.113.10:9102/serverorder/cancel.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								listener.onSuccess();
							}
						} else {
					Utils.showToast(CarriesOrderListActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, true);
	}
	/**
	 * Opens MyReturnOrderListActivity, using the given context for the intent.
	 */
	protected void gotoAfterServiceProgressOrderListActivity(Context context) {
		startActivity(new Intent(context, MyReturnOrderListActivity.class));
	}
    /**
     * 界面初始化
     */
    @Override
    public void setupViewLayout() {

    }
    /**
     * 初始化界面控件
     */
    @Override
    public void initView() {

    }
    /**
     * 控件点击处理
     */
    @Override
    public void onClick(View v) {

    }
    /**
     * 各种监听的列表
     */
    @Override
    public void listener() {

    }
    /**
     * 界面逻辑事物的处理
     */
    @Override
    public void logicDispose() {

    }
	
	
}

/*
 * Fetches the logistics trail of an order and hands it to a listener as a LogisticsDetails object
 * decoded with Gson. The current user's id is added to the caller's request model when someone is
 * logged in. A server error shows its message as a toast instead of calling the listener.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.google.gson.GsonBuilder;
import com.norbetro.activity.BaseActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.LogisticsDetails;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.LogisticsDetailsRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**
 * 物流详情
 */
public abstract class LogisticsDetailsActivityControler extends BaseActivity {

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
	 * 物流详情
	 */
	public void logistics(final LogisticsListener listener, LogisticsDetailsRequestModle modle) {
		// This writes into the caller's model in place.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
	    netRequestHaveToken("http://203.0.113.10:9102/order/logs.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							// This modle shadows the request parameter of the same name and holds
							// the decoded response, not the request.
							LogisticsDetails modle = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, LogisticsDetails.class);
							listener.onSuccess(modle);
						}
					} else {
						Utils.showToast(LogisticsDetailsActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	}
	
	public abstract class LogisticsListener {
		public abstract void onSuccess(LogisticsDetails modle);
		public abstract void onFailure();
	}
}

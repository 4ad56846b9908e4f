/*
 * Sends a booking order, checks whether an address can be served at home, and opens the order
 * result screen. Both network calls post the caller's model unchanged, without adding a user id,
 * and report through small listener classes. Toasts show the server message on non-OK responses.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.bean.BooleanResult;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.BookOrderRequestModle;
import com.norbetro.bean.request.UseableAddressesReq;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

public class ReserveOrderConfirmActivityControler extends BaseActivity {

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
	 * The model is sent exactly as the caller built it. Success carries no body, only the
	 * notification.
	 */
	public void bookOrder(final BookListener listener, BookOrderRequestModle modle) {
		netRequestHaveToken("http://203.0.113.10:9102/bookorder/book.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						listener.onSuccess();
					}
				}else{
					Utils.showToast(ReserveOrderConfirmActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);

	}

	public abstract class BookListener {
		public abstract void onSuccess();

		public abstract void onFailure();
	}

	/**
	 * The result screen reads its state from the extras "orderType" and "orderResult"; the
	 * parameter name differs from the key.
	 */
	public void gotoOrderResultActivity(Context context, int orderType, int orderReselut) {
		Intent intent = new Intent(context, OrderResultActivity.class);
		intent.putExtra("orderType", orderType);
		intent.putExtra("orderResult", orderReselut);
		startActivity(intent);
	}

	/**
	 * 是否可以到家服务
	 * 
	 */
	public void isUseableAddress(final IsUsableAddressListener listener, UseableAddressesReq modle) {
		netRequestHaveToken("http://203.0.113.10:9102/address/judge.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						// The body is decoded into a BooleanResult. A null decode, as Gson returns
						// for a null body, is reported as not usable rather than as an error.
						BooleanResult fromJson = gson.fromJson(serviceResult.mobileBodyStr, BooleanResult.class);
						if (fromJson == null) {
							listener.onSuccess(false);
						} else {
							listener.onSuccess(fromJson.result);
						}
					}
				}else{
					// Appending an empty string turns a null message into the text "null".
					Utils.showToast(ReserveOrderConfirmActivityControler.this, serviceResult.mobileHead.message+"");
				}
			}
		}, false);
	}

	public abstract class IsUsableAddressListener {
		public abstract void onSuccess(boolean isUsable);

		public abstract void onFailure();
	}

}

/*
 * Wraps the server calls for order lists, service-order reasons, progress logs, order detail,
 * delete, cancel and Alipay or WeChat payment data, for activities that subclass it. Each request
 * method follows the same path: copy the logged-in user's id into the request model when a user
 * exists, post it through netRequestHaveToken, and in the callback either decode mobileBodyStr
 * with Gson and hand it to the matching listener, or show the server's message as a toast. Results
 * arrive only through the callback, so callers must act on data inside the listener and not right
 * after the call returns. The view lifecycle overrides are empty here, so subclasses supply the
 * screen.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.MyReturnOrderListActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.ReasonModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.ServerOrder;
import com.norbetro.bean.ServerOrderDetials;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.bean.request.ReasonRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderDetailActivityControler extends BaseActivity {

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
	 * Fetches the order list for the given request model. The caller's model is changed in place:
	 * userId is overwritten when a user is logged in and left as the caller set it otherwise. The
	 * decoded list goes to listener.onSuccess only when the response is OK and a listener was
	 * given.
	 */
	protected void getDatas(final DataRequestListener listener, OrderListRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Unlike delete, cancel and the two payment calls, this request passes false as the final
		// flag.
		netRequestHaveToken("http://203.0.113.10:9102/order/applylist.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						// The anonymous TypeToken subclass keeps the generic element type
						// ArrayList<OrderModle>, which a plain class literal would lose to
						// erasure. With a null body, Gson returns null, so onSuccess can receive
						// null rather than an empty list.
						List<OrderModle> list = gson.fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<OrderModle>>() {
						}
						.getType());
						listener.onSuccess(list);
					}
				}else{
					// A failed response never reaches the listener; the user only sees the server
					// message.
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, false);
	}

	/**
	 * These listener classes are non-static inner classes, so an instance can only be created with
	 * an enclosing activity, typically as an anonymous class inside the subclass.
	 */
	public  abstract class DataRequestListener {
		public abstract void onSuccess(List<OrderModle> list);

		public abstract void onFailure();
	}
	
	/**
	 * Loads the reason list for service orders. The model is built here, so callers supply only
	 * the listener.
	 */
	protected void serverorderReasons(final ReasonListener listener) {
		ReasonRequestModle modle = new ReasonRequestModle();
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Type is fixed at 0 for every reason request sent from this method.
		modle.type = 0;
		netRequestHaveToken("http://203.0.113.10:9102/serverorder/reasons.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						List<ReasonModle> list = gson.fromJson(serviceResult.mobileBodyStr, new TypeToken<ArrayList<ReasonModle>>() {
						}
						.getType());
						listener.onSuccess(list);
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, false);
	}

	public  abstract class ReasonListener {
		public abstract void onSuccess(List<ReasonModle> list);

		public abstract void onFailure();
	}
	
	/**
	 * Requests the progress log of one order by id and decodes the body as a single
	 * ServerOrderDetials object, not a list.
	 */
	protected void serverorderLogs(Integer orderId,final LogListener listener) {
		ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		modle.orderId = orderId;
		netRequestHaveToken("http://203.0.113.10:9102/serverorder/logs.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						ServerOrderDetials list = gson.fromJson(serviceResult.mobileBodyStr, ServerOrderDetials.class);
						listener.onSuccess(list);
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, false);
	}

	public  abstract class LogListener {
		public abstract void onSuccess(ServerOrderDetials orderDetails);

		public abstract void onFailure();
	}
	
	/**
	 * Requests one order's detail by id. Unlike serverorderLogs, it also sets orderType to 1 on
	 * the same request model class, and it decodes the body as a ServerOrder.
	 */
	protected void serverOrderDetail(Integer orderId, final DetailListener listener) {
		ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		modle.orderId = orderId;
		modle.orderType = 1;
		netRequestHaveToken("http://203.0.113.10:9102/order/detail.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						ServerOrder list = gson.fromJson(serviceResult.mobileBodyStr, ServerOrder.class);
						listener.onSuccess(list);
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, false);
	}

	public  abstract class DetailListener {
		public abstract void onSuccess(ServerOrder order);

		public abstract void onFailure();
	}

	/**
	 * The Intent is built from the given context, but the start goes through this activity's own
	 * startActivity.
	 */
	protected void gotoAfterServiceProgressOrderListActivity(Context context) {
		Intent intent = new Intent(context, MyReturnOrderListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Deletes the order described by the caller's model, adding the user id first. Success carries
	 * no data, so the listener is only notified that the call succeeded.
	 */
	protected void deleteOrder(final DeleteListener listener,ServerOrderProgressRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/delete.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						listener.onSuccess();
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public  abstract class DeleteListener {
		public abstract void onSuccess();
	}
	
	/**
	 * Cancels an order with the same flow as deleteOrder, but sends it to the cancel endpoint.
	 */
	protected void cancleOrder(final CancleResultListener listener,ServerOrderProgressRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/order/cancel.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						listener.onSuccess();
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public  abstract class CancleResultListener {
		public abstract void onSuccess();

		public abstract void onFailure();
	}
	

	/**
	 * Requests Alipay payment parameters for an order and decodes them into an AlipayModle for the
	 * listener.
	 */
	public void getAliPayData(final AliPayListener listener, OrderPayALiRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/alipay.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						AlipayModle orderConfirm = gson.fromJson(serviceResult.mobileBodyStr, AlipayModle.class);
						listener.onSuccess(orderConfirm);
					}
				}else{
					// The message is concatenated with an empty string, which turns a null message
					// into the text "null" before it reaches the toast.
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message+"");
				}
			}
		}, true);
	}

	public abstract class AliPayListener {
		public abstract void onSuccess(AlipayModle check);

		public abstract void onFailure();
	}
	
	/**
	 * Requests WeChat payment parameters. It takes the same request model type as the Alipay call
	 * and decodes the body into a WXModle.
	 */
	public void getWXPayData(final WXPayListener listener, OrderPayALiRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/weixinpay.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						Gson gson = new GsonBuilder().create();
						WXModle orderConfirm = gson.fromJson(serviceResult.mobileBodyStr, WXModle.class);
						listener.onSuccess(orderConfirm);
					}
				}else{
					Utils.showToast(OrderDetailActivityControler.this, serviceResult.mobileHead.message+"");
				}
			}
		}, true);
	}

	public abstract class WXPayListener {
		public abstract void onSuccess(WXModle check);

		public abstract void onFailure();
	}
}

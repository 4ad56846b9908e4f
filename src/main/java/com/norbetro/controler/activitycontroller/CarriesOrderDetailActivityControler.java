/*
 * Abstract activity base that holds the carry-order detail screen's server calls. Each method
 * fills a request model and stamps it with the logged-in user's id when one exists. It then posts
 * the model through netRequestHaveToken and, on an ok reply, parses the body with Gson and passes
 * the result to a listener the caller supplies. A reply that is not ok only shows the server's
 * head message as a toast. The listener types are non-static inner classes, so they must be
 * created from inside an instance of this activity, normally as anonymous subclasses in a
 * subclass.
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
import com.norbetro.bean.OperateOrderModle;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.ReasonModle;
import com.norbetro.bean.Response;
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

/**搬运订单详情的AcitvityControler
 *
 */
public abstract class CarriesOrderDetailActivityControler extends BaseActivity {




	/**
	 * Callback type that carries one parsed OperateOrderModle on success.
	 */
	public abstract class DataRequestListener {
		public abstract void onSuccess(OperateOrderModle result);
		public abstract void onFailure();
	}
	/**
	 * Receives the reason list parsed by serverorderReasons; onSuccess may get null when the reply
	 * body is empty.
	 */
	public abstract class ReasonListener {
		public abstract void onSuccess(List<ReasonModle> result);
		public abstract void onFailure();
	}
	/**
	 * Success carries no payload because cancleOrder checks only the reply's ok flag and ignores
	 * the body.
	 */
	public abstract class CancleResultListener {
		public abstract void onSuccess();
		public abstract void onFailure();
	}
	/**
	 * Has only onSuccess, so a caller of deleteOrder learns of a rejected delete only through the
	 * toast.
	 */
	public abstract class DeleteListener {
		public abstract void onSuccess();
	}
	/**
	 * Receives the single ServerOrderDetials object parsed by serverorderLogs.
	 */
	public abstract class LogListener {
		public abstract void onSuccess(ServerOrderDetials result);
		public abstract void onFailure();
	}
	/**
	 * Receives the WXModle parsed from the reply of getWXPayData.
	 */
	public abstract class WXPayListener {
		public abstract void onSuccess(WXModle wxModle);
		public abstract void onFailure();
	}
	/**
	 * Receives the AlipayModle parsed from the reply of getAliPayData.
	 */
	public abstract class AliPayListener {
		public abstract void onSuccess(AlipayModle aliPayOrderInfo);
		public abstract void onFailure();
	}
	/**
	 * Same payload type as DataRequestListener, but serverOrderDetail is the method that fills it.
	 */
	public abstract class DetailListener {
		public abstract void onSuccess(OperateOrderModle result);
		public abstract void onFailure();
	}


	/**
	 * Mutates the caller's request model: userId is overwritten before sending, so the caller need
	 * not set it.
	 */
	protected void getDatas(final DataRequestListener listener,OrderListRequestModle modle){
		// userId is set only when a user is logged in; otherwise the model goes out with whatever
		// userId the caller left in it.
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken(
				"http://203.0.113.10:9102/order/applylist.htm", modle,new RequestUtils.DataCallback() {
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
							}
						} else {
					Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, false);

	}
	/**
	 * Builds its own request, so the caller supplies only the listener.
	 */
	protected void serverorderReasons(final ReasonListener listener){
		ReasonRequestModle modle=new ReasonRequestModle();
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		// type is fixed at 0, so every call through this method asks for the same reason category.
		modle.type=0;
		netRequestHaveToken(
				"http://203.0.113.10:9102/serverorder/reasons.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								// The anonymous TypeToken subclass keeps the
								// ArrayList<ReasonModle> element type at runtime; a plain
								// List.class would make Gson fill the list with generic maps
								// instead of ReasonModle objects.
								List<ReasonModle> result = gson.fromJson(
										serviceResult.mobileBodyStr,
										new TypeToken<ArrayList<ReasonModle>>() {
                                        }.getType());
								// Gson returns null for an empty or null body, and that null
								// reaches the listener unchanged.
								listener.onSuccess(result);
							}
						} else {
							Utils.showToast(CarriesOrderDetailActivityControler.this, serviceResult.mobileHead.message);
						}
					}
				}, false);
	}

	/**
	 * orderId is copied into the request as given; the parsed reply is one object, not a list.
	 */
	protected void serverorderLogs(final Integer orderId,final LogListener listener){
		ServerOrderProgressRequestModle modle=new ServerOrderProgressRequestModle();
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		modle.orderId=orderId;
		netRequestHaveToken("http://203.0.113.10:9102/serverorder/logs.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								ServerOrderDetials result = gson.fromJson(
										serviceResult.mobileBodyStr,
										ServerOrderDetials.class);
								listener.onSuccess(result);
							}
						} else {
					Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, false);
	}
	/**
	 * Uses the same request model as serverorderLogs, adds a fixed orderType and targets a
	 * different endpoint; the body parses into a single OperateOrderModle.
	 */
	protected void serverOrderDetail(final Integer orderId,final DetailListener listener){
		ServerOrderProgressRequestModle modle=new ServerOrderProgressRequestModle();
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		modle.orderId=orderId;
		// orderType is fixed at 1 for every detail lookup made through this class.
		modle.orderType=1;
		netRequestHaveToken("http://203.0.113.10:9102/operator/detail.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								OperateOrderModle result = gson.fromJson(
										serviceResult.mobileBodyStr,
										OperateOrderModle.class);
								listener.onSuccess(result);
							}
						} else {
					Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, false);
	}

	/**
	 * The intent is built against the given context, but it is started from this activity.
	 */
	protected void gotoAfterServiceProgressOrderListActivity(Context context) {
		startActivity(new Intent(context,  MyReturnOrderListActivity.class));
	}

	/**
	 * The caller builds the model; only userId is replaced. The last argument is true here, as in
	 * cancleOrder and the pay calls, while the read calls above pass false.
	 */
	protected void deleteOrder(final DeleteListener listener,ServerOrderProgressRequestModle modle){
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken(
				"http://203.0.113.10:9102/order/delete.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								listener.onSuccess();
							}
						} else {
					Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, true);
	}
	/**
	 * Posts the caller's model to the order cancel endpoint; success is signalled without any
	 * payload.
	 */
	protected void cancleOrder(final CancleResultListener listener,ServerOrderProgressRequestModle modle){
		if (ApplicationEx.getInstance().user!=null) {
			modle.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken(
				"http://203.0.113.10:9102/order/cancel.htm", modle, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								listener.onSuccess();
							}
						} else {
					Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message);
				      }
                   }
			    }, true);
	}

	/**
	 * Both parameters are final only so that the anonymous callback can capture them.
	 */
	public void getAliPayData(final AliPayListener listener, final OrderPayALiRequestModle model){
		if (ApplicationEx.getInstance().user!=null) {
			model.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/alipay.htm", model,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								AlipayModle orderConfirm = gson.fromJson(
										serviceResult.mobileBodyStr,
										AlipayModle.class);
								listener.onSuccess(orderConfirm);
							}
						} else {
							// Appending "" turns a null message into the text "null", so the toast
							// is never given a null string.
							Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message+"");
						}
					}
				}, true);
	}

	/**
	 * Uses the same request model type as getAliPayData; only the endpoint and the parsed result
	 * type, WXModle, differ.
	 */
	public void getWXPayData(final WXPayListener listener,final OrderPayALiRequestModle model){
		if (ApplicationEx.getInstance().user!=null) {
			model.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/weixinpay.htm", model, new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								WXModle orderConfirm = gson.fromJson(
										serviceResult.mobileBodyStr, WXModle.class);
								listener.onSuccess(orderConfirm);
							}
						} else {
							Utils.showToast(CarriesOrderDetailActivityControler.this,serviceResult.mobileHead.message+"");
						}
					}
				}, true);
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

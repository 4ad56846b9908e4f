/*
 * Carries out order submission for contract handsets: it confirms the order, saves it, requests
 * payment data and checks addresses over HTTP, then moves on to the result, order-list or invoice
 * screens. The methods are meant to be called by subclasses in this order: orderConfirm, then
 * orderSave or orderDirectsave, then a payment request, then a goto helper. Each request writes
 * the logged-in user's id into its model, goes through netRequestHaveToken, deserializes the body
 * with Gson when the reply is OK, and otherwise shows the server message as a toast.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.InvoiceActivity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.activity.OrderResultActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.BooleanResult;
import com.norbetro.bean.OrderConfirm;
import com.norbetro.bean.OrderDirectsaveRequestModle;
import com.norbetro.bean.OrderSaveModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderConfirmRequestModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.bean.request.OrderSaveRequestModle;
import com.norbetro.bean.request.UseableAddressesReq;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**
 * 合约机提交订单的逻辑类
 * 
 */
public abstract class SettlementByContractActivityControler extends BaseActivity {

	/**
	 * Empty BaseActivity hooks, so concrete subclasses override only what they use.
	 */
	@Override
	public void onClick(View v) {

	}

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

	/**
	 * 提交订单之前获取确认信息
	 */
	public void orderConfirm(final OrderConfirmListener listener, OrderConfirmRequestModle modle) {
		// Without a logged-in user the model's userId is left as the caller set it.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// netRequestHaveToken calls processData asynchronously with the server Response. The
		// trailing true is forwarded as it is.
		netRequestHaveToken("http://203.0.113.10:9102/order/confirm.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						// A null body makes Gson return null, which is then passed to onSuccess as
						// null.
						OrderConfirm orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								OrderConfirm.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					// No listener call happens on a non-OK reply. The "" prefix turns a null
					// message into the text "null" rather than failing.
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * 提交订单
	 */
	public void orderSave(final OrderSaveListener listener, OrderSaveRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Same flow as orderConfirm, with the reply typed as OrderSaveModle.
		netRequestHaveToken("http://203.0.113.10:9102/order/save.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						OrderSaveModle orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								OrderSaveModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * 一键下单
	 */
	public void orderDirectsave(final OrderSaveListener listener, OrderDirectsaveRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// This posts to a different service than orderSave but parses the same OrderSaveModle and
		// reports to the same listener type.
		netRequestHaveToken("http://203.0.113.10:9102/signproduct/save.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						OrderSaveModle orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								OrderSaveModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * 提交订单后 调用支付宝
	 */
	public void getAliPayData(final AliPayListener listener, OrderPayALiRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/alipay.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						AlipayModle orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								AlipayModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					// Payment requests notify listener.onFailure after the toast, so the caller
					// can react to a server-side refusal.
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
					if (listener != null) {
						listener.onFailure();
					}
				}
			}

			// Network-level errors also reach listener.onFailure, so each payment request ends in
			// exactly one listener call.
			@Override
			public void onFailure(HttpException error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		}, true);
	}

	/**
	 * 提交订单后 调用微信
	 */
	public void getWXPayData(final WXPayListener listener, OrderPayALiRequestModle modle) {
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
		}
		// Same flow as getAliPayData, with WXModle as the reply type and the same request model.
		netRequestHaveToken("http://203.0.113.10:9102/orderpay/weixinpay.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						WXModle orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								WXModle.class);
						listener.onSuccess(orderConfirm);
					}
				} else {
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
					if (listener != null) {
						listener.onFailure();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (listener != null) {
					listener.onFailure();
				}
			}
		}, true);
	}

	/**
	 * 判断当前地址是否有用
	 * 
	 * @param listener
	 * @param modle
	 */
	public void isUseableAddress(final IsUsableAddressListener listener, UseableAddressesReq modle) {
		// No userId is written here, and the trailing flag is false where the other requests pass
		// true.
		netRequestHaveToken("http://203.0.113.10:9102/address/judge.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						BooleanResult orderConfirm = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr,
								BooleanResult.class);
						// A missing result is reported as unusable (false), so the listener never
						// sees null.
						if (orderConfirm == null) {
							listener.onSuccess(false);
						} else {
							listener.onSuccess(orderConfirm.result);
						}
					}
				} else {
					Utils.showToast(SettlementByContractActivityControler.this, "" + serviceResult.mobileHead.message);
				}
			}
		}, false);
	}

	/**
	 * 跳转到OrderResultActivity
	 * 
	 * @param context
	 * @param orderType
	 * @param orderResult
	 */
	public void gotoOrderResultActivity(Context context, int orderType, int orderResult) {
		// Only orderType and orderResult are passed; no order id goes to OrderResultActivity.
		Intent intent = new Intent(context, OrderResultActivity.class);
		intent.putExtra("orderType", orderType);
		intent.putExtra("orderResult", orderResult);
		startActivity(intent);
	}

	/**
	 * 跳转到MyOrderActivity
	 */
	protected void gotoMyOrderActivity(Context context, int pageIndex) {
		Intent intent = new Intent(context, MyOrderActivity.class);
		intent.putExtra("pageIndex", pageIndex);
		startActivity(intent);
	}

	/**
	 * 跳转到InvoiceActivity
	 */
	protected void gotoInvoiceActivity(Context context, int isNeed, String content) {
		// content is added only when non-null, so the invoice screen sees no "content" extra for
		// null input.
		Intent intent = new Intent(context, InvoiceActivity.class);
		intent.putExtra("isNeed", isNeed);
		if (content != null) {
			intent.putExtra("content", content);
		}
		// The reply is delivered to onActivityResult under request code 185.
		startActivityForResult(intent, 185);
	}

	/**
	 * 判断当前地址是否有用
	 */
	public abstract class IsUsableAddressListener {
		public abstract void onSuccess(boolean isUseable);

		public abstract void onFailure();
	}

	/**
	 * 获取确认订单信息接口
	 * 
	 */
	public abstract class OrderConfirmListener {
		public abstract void onSuccess(OrderConfirm result);

		public abstract void onFailure();
	}

	/**
	 * 提交订单接口
	 * 
	 */
	public abstract class OrderSaveListener {
		public abstract void onSuccess(OrderSaveModle result);

		public abstract void onFailure();
	}

	/**
	 * 支付宝接口
	 * 
	 */
	public abstract class AliPayListener {
		public abstract void onSuccess(AlipayModle result);

		public abstract void onFailure();
	}

	/**
	 * 微信支付接口
	 * 
	 */
	public abstract class WXPayListener {
		public abstract void onSuccess(WXModle result);

		public abstract void onFailure();
	}
}

/*
 * Hands each incoming WeChat intent to the WeChat API, which calls back onResp with the result.
 * onResp reports the error code to PayUtils, broadcasts PAYRESULT with the code and, when set, the
 * static orderId, and then finishes. An intent the API does not handle closes the activity at
 * once.
 */
package com.norbetro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norbetro.Constants.Constants;
import com.norbetro.uitls.PayUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页面（无界面）：微信支付完成后由微信启动，
 * 把结果交给发起支付时的监听，发送 PAYRESULT 广播后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 当前微信支付的订单号，发起微信支付前由支付页面设置 */
	public static Integer orderId;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, PayUtils.WX_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the newest delivery.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		PayUtils.onWXPayResult(this, resp.errCode);
		Intent intent = new Intent(Constants.PAYRESULT);
		intent.putExtra("errCode", resp.errCode);
		// orderId is static and may be unset, so receivers cannot rely on this extra being
		// present.
		if (orderId != null) {
			intent.putExtra("orderId", orderId.intValue());
		}
		sendBroadcast(intent);
		finish();
	}
}

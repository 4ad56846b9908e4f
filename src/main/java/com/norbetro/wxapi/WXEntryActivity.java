/*
 * Reuses the parent's WeChat intent handling but replaces its response step. Only a successful
 * SendAuth response has its code broadcast, limited to this app's package, and the activity
 * finishes either way.
 */
package com.norbetro.wxapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * 微信登录授权回调页面（无界面）：用户在微信中同意授权后由微信启动，
 * 与支付回调一样把 intent 交给微信 API，再把授权 code 以 com.uroaming.wxlogin 广播交给登录界面后关闭。
 */
public class WXEntryActivity extends WXPayEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent("com.uroaming.wxlogin");
			intent.setPackage(getPackageName());
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			sendBroadcast(intent);
		}
		finish();
	}
}

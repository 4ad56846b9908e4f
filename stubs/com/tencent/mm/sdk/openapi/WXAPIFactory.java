// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), in place of the WeChat
// app. By default it answers as a phone without WeChat: isWXAppInstalled()/isWXAppSupportAPI()
// are false and sendReq() returns false. Only a test's own calls change that:
// setTestInstalled(true) makes WeChat "installed"; a request is then answered as WeChat would, by
// starting the app's <package>.wxapi.WXPayEntryActivity (PayReq) or WXEntryActivity
// (SendAuth.Req) with the result, which handleIntent() hands to the IWXAPIEventHandler as a
// PayResp or a SendAuth.Resp. A payment is "cancelled" (errCode -2) unless a test set another
// result with setTestPayResult (0 = paid). A sign-in is cancelled unless a test set a WeChat user
// with setTestIdentity; then it succeeds with a code that the WeChat sign-in stand-in
// (server.WeChatServer) exchanges for that user.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.function.Supplier;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
	private static final int COMMAND_SENDAUTH = 1;
	private static final int COMMAND_PAY_BY_WX = 5;

	private static volatile boolean testInstalled;
	private static volatile int testPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	/** The WeChat user a test signed in: each sign-in asks the sign-in stand-in for a new code. */
	private static volatile Supplier<String> testSignIn;

	/** For tests only: whether the stand-in acts as an installed WeChat (default false). */
	public static void setTestInstalled(boolean installed) {
		testInstalled = installed;
	}

	/**
	 * For tests only: the errCode an installed stand-in answers a PayReq with: 0 paid, -1 error,
	 * -2 cancelled (the default).
	 */
	public static void setTestPayResult(int errCode) {
		testPayResult = errCode;
	}

	/**
	 * For tests only: signs a WeChat user in on the stand-in (openId null signs out again). sex is
	 * WeChat's: 1 male, 2 female.
	 */
	public static void setTestIdentity(String openId, String nickname, int sex, String headImgUrl) {
		testSignIn = openId == null ? null : () -> server.WeChatServer.issueCode(openId, nickname, sex, headImgUrl);
	}

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInWXAPI(context);
	}

	private static final class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return testInstalled;
		}

		@Override
		public boolean isWXAppInstalled() {
			return testInstalled;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return testInstalled;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!testInstalled) {
				return false;
			}
			final Intent intent = new Intent();
			String pkg = context.getPackageName();
			if (req instanceof PayReq) {
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_ERR_CODE, testPayResult);
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			} else if (req instanceof SendAuth.Req) {
				Supplier<String> signIn = testSignIn;
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
				intent.putExtra(EXTRA_COMMAND, COMMAND_SENDAUTH);
				intent.putExtra(EXTRA_ERR_CODE, signIn == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
				if (signIn != null) {
					intent.putExtra(EXTRA_AUTH_CODE, signIn.get());
				}
			} else {
				Log.d("WXAPIFactory", "request accepted, not answered: " + req.getClass().getSimpleName());
				return true;
			}
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
			BaseResp resp;
			if (command == COMMAND_PAY_BY_WX) {
				PayResp pay = new PayResp();
				pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				resp = pay;
			} else if (command == COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
				resp = auth;
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}
	}
}

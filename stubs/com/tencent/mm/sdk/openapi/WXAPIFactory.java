// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), in place of the WeChat
// app. By default it answers as a phone without WeChat: isWXAppInstalled()/isWXAppSupportAPI()
// are false and sendReq() returns false. Only a test's own calls change that:
// setTestInstalled(true) makes WeChat "installed"; a PayReq is then answered as WeChat would, by
// starting the app's <package>.wxapi.WXPayEntryActivity with the result, which
// handleIntent() hands to the IWXAPIEventHandler as a PayResp. The result is "cancelled"
// (errCode -2) unless a test set another with setTestPayResult (0 = paid). A sign-in request
// (SendAuth.Req) is accepted but not answered: the app has no WeChat sign-in callback screen.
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	private static final int COMMAND_PAY_BY_WX = 5;

	private static volatile boolean testInstalled;
	private static volatile int testPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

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
			if (req instanceof PayReq) {
				final Intent intent = new Intent();
				String pkg = context.getPackageName();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_ERR_CODE, testPayResult);
				intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						context.startActivity(intent);
					}
				});
			} else {
				Log.d("WXAPIFactory", "request accepted, not answered: " + req.getClass().getSimpleName());
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}

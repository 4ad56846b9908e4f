/*
 * Drives password recovery over the network: requesting a verification code, resetting the
 * password, then logging in with it. editPasswordAndLogin moves on to login only after the reset
 * succeeds, so its listener gets one onSuccess carrying the login response body. Each method that
 * sends a password hashes it with MD5Util itself. A server-side error shows its message as a toast
 * without calling the listener.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.LoginRequestModle;
import com.norbetro.bean.request.RegistRequestModle;
import com.norbetro.bean.request.ValidcodeRequestModle;
import com.norbetro.uitls.MD5Util;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import org.json.JSONObject;

public class FindPasswordActivityControler extends BaseActivity {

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
	 * 获取找回密码用的验证码（msgtype 2）
	 * 
	 * @param mobile
	 *            手机号
	 */
	public void getVerificationCode(final VerificationCodeListener listener, String mobile) {
		ValidcodeRequestModle modle = new ValidcodeRequestModle();
		modle.mobile = mobile;
		modle.msgtype = 2;
		netRequestHaveToken("http://203.0.113.10:9102/member/validcode.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						// The body is parsed only when a listener exists. optString yields an
						// empty string if validCode is absent, while a body that is not JSON
						// throws out of processData.
						JSONObject jo = new JSONObject(serviceResult.mobileBodyStr);
						String validCode = jo.optString("validCode");
						listener.onSuccess(validCode);
					}
				} else {
					Utils.showToast(FindPasswordActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * 重置密码，成功后用新密码登录
	 * 
	 * @param phone
	 *            手机号
	 * @param code
	 *            验证码
	 * @param pwd
	 *            新密码
	 * @param listener
	 */
	public void editPasswordAndLogin(final String phone, final String code, final String pwd,
			final RegistAndLoginListener listener) {
		RegistRequestModle modle = new RegistRequestModle();
		modle.mobile = phone;
		// Only the reset request carries this hash. The plain pwd is passed on to login, which
		// hashes its own copy, so callers must pass the plain password here, not a digest.
		modle.newPassWord = MD5Util.MD5Encode(pwd);
		modle.valideCode = code;
		netRequestHaveToken("http://203.0.113.10:9102/member/resetpw.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					// Login runs only after the reset is accepted; a failed reset shows the toast
					// and never logs in.
					login(phone, pwd, listener);
				} else {
					Utils.showToast(FindPasswordActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * 用户登录功能
	 */
	public void login(String userName, String pwd, final RegistAndLoginListener listener) {
		LoginRequestModle modle = new LoginRequestModle();
		modle.userName = userName;
		modle.passWord = MD5Util.MD5Encode(pwd);
		modle.clientId = "gongqi";
		netRequestHaveToken("http://203.0.113.10:9102/member/login.htm", modle, new RequestUtils.DataCallback() {

			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					if (listener != null) {
						// The body string is handed over as received, without parsing.
						listener.onSuccess(serviceResult.mobileBodyStr);
					}
				} else {
					Utils.showToast(FindPasswordActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public abstract class VerificationCodeListener {
		public abstract void onSuccess(String validCode);

		public abstract void onFailure();
	}

	public abstract class RegistAndLoginListener {
		public abstract void onSuccess(String user);

		public abstract void onFailure();
	}
}

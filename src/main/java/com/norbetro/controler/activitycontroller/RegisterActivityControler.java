/*
 * Drives sign-up: it requests an SMS verification code, registers the account, then logs straight
 * in with the same credentials. regist chains into login on success, so a single
 * RegistAndLoginListener receives the raw login body string after both calls succeed. Passwords
 * are MD5-hashed just before each request, so callers pass the plain password.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Intent;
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

public abstract class RegisterActivityControler extends BaseActivity {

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

	public void getVerificationCode(final VerificationCodeListener listener, String phone) {
		ValidcodeRequestModle modle = new ValidcodeRequestModle();
		modle.mobile = phone;
		// msgtype is fixed at 1 for every code request sent from this method.
		modle.msgtype = 1;
		netRequestHaveToken("http://203.0.113.10:9102/member/validcode.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						JSONObject jsonObject = new JSONObject(serviceResult.mobileBodyStr);
						// optString does not throw when the key is missing; it returns a default
						// value instead, so onSuccess is always called once the response is OK.
						String validCode = jsonObject.optString("validCode");
						listener.onSuccess(validCode);
					}
				}else{
					Utils.showToast(RegisterActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public abstract class VerificationCodeListener {
		public abstract void onSuccess(String validCode);

		public abstract void onFailure();
	}

	public void regist(final String phone, final String code, final String pwd, String nickName,
			final RegistAndLoginListener listener) {
		RegistRequestModle modle = new RegistRequestModle();
		modle.userName = phone;
		// The password is hashed with MD5Util before sending, and the phone number serves as the
		// user name.
		modle.passWord = MD5Util.MD5Encode(pwd);
		modle.valideCode = code;
		modle.nickName = nickName;
		modle.type = 1;
		netRequestHaveToken("http://203.0.113.10:9102/member/register.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					// The plain pwd is passed on, not the hashed one, because login hashes it
					// again. Passing modle.passWord here would hash it twice and the login would
					// not match.
					login(phone, pwd, listener);
				}else{
					Utils.showToast(RegisterActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	/**
	 * Logs in and passes the unparsed response body to the listener, leaving the caller to decode
	 * the user info.
	 */
	public void login(final String userName, String pwd, final RegistAndLoginListener listener) {
		LoginRequestModle modle = new LoginRequestModle();
		modle.userName = userName;
		modle.passWord = MD5Util.MD5Encode(pwd);
		modle.clientId = "gongqi";
		netRequestHaveToken("http://203.0.113.10:9102/member/login.htm", modle, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if(serviceResult.isOk()){
					if (listener != null) {
						listener.onSuccess(serviceResult.mobileBodyStr);
					}
				}else{
					Utils.showToast(RegisterActivityControler.this, serviceResult.mobileHead.message);
				}
			}
		}, true);
	}

	public abstract class RegistAndLoginListener {
		public abstract void onSuccess(String userInfo);

		public abstract void onFailure();
	}

	/**
	 * Nothing in this class calls this private method.
	 */
	private void gotoVerificationCodePage() {
		Intent intent = new Intent(this, FindPasswordActivityControler.class);
		startActivity(intent);
	}
}

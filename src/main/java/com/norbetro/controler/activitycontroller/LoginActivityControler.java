/*
 * Backs a login screen: password login, third-party login, and navigation to registration,
 * password recovery and account binding. Both login requests pass only successful results to their
 * listeners: login hands over the JSON-checked body string, and thirdLogin a User decoded with
 * Gson. Server errors appear as toasts. The navigation helpers start registration and binding for
 * a result with codes 99 and 181, so a subclass can react when those screens return.
 */
package com.norbetro.controler.activitycontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.BindAcountActivity;
import com.norbetro.activity.FindPasswordActivity;
import com.norbetro.activity.RegisterActivity;
import com.norbetro.bean.Response;
import com.norbetro.bean.ThirdLoginModle;
import com.norbetro.bean.User;
import com.norbetro.bean.request.LoginRequestModle;
import com.norbetro.uitls.MD5Util;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.SPUtils;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;

import org.json.JSONObject;

/**
 * 登录
 */
public abstract class LoginActivityControler extends BaseActivity {

	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void listener() {

	}

	@Override
	public void logicDispose() {

	}
	
	/**
	 * 跳到验证码页面
	 */
	protected void gotoVerificationCodePage() {
		// Opens the same FindPasswordActivity as gotoFindPasswordPage.
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳到找回密码页面
	 */
	protected void gotoFindPasswordPage() {
		Intent intent = new Intent(this,
				FindPasswordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳到注册页面
	 */
	protected void gotoRegistPage() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Request code 99 lets onActivityResult tell a return from registration apart from one
		// from binding (181).
		startActivityForResult(intent, 99);
	}
	
	/**
	 * 处理点击左侧TextView的逻辑
	 */
	void leftClick() {
		// Closes this screen and returns to the previous one in the back stack.
		finish();
	}

	/**
	 * 用户登录，clientId 取本地保存的 cid，没有时用 "android"
	 * 
	 * @param userName 用户名
	 * @param pwd 密码
	 * @param listener
	 */
	 public void login(String userName, String pwd, final LoginListener listener) {
		 LoginRequestModle modle = new LoginRequestModle();
		 modle.userName = userName;
		 modle.passWord = MD5Util.MD5Encode(pwd);
		 // The cid comes from the "norbetro" preference file. A missing or empty value falls back
		 // to "android", while a stored value such as "abc123" is sent as it is.
		 String clientIdString = SPUtils.getStringPreference(this, "norbetro", "cid", "");
		 if (StringUtils.isEmpty(clientIdString)) {
			 modle.clientId = "android";
		 }else {	
			 modle.clientId = clientIdString;
		}
		 netRequestHaveToken("http://203.0.113.10:9102/member/login.htm", modle, new RequestUtils.DataCallback() {
		
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							// 返回体须为合法 JSON，否则抛出异常
							new JSONObject(serviceResult.mobileBodyStr);
							listener.onSuccess(serviceResult.mobileBodyStr);
						}
					} else {
						Utils.showToast(LoginActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	 }

	/**
	 * 第三方登录
	 */
	public void thirdLogin(ThirdLoginModle modle, final ThirdLoginListener listener) {
		SPUtils.getStringPreference(this, "norbetro", "cid", "");
		 netRequestHaveToken("http://203.0.113.10:9102/member/thirdlogin.htm", modle, new RequestUtils.DataCallback() {
		
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						if (listener != null) {
							// Gson maps the body's fields onto User by name; fields absent from
							// the JSON keep their defaults.
							User user = new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, User.class);
							listener.onSuccess(user);
						}
					} else {
						Utils.showToast(LoginActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	}

	/**
	 * 绑定账号
	 */
	 protected void gotoBindAcountActivity(ThirdLoginModle thirdLoginModle) {
		Intent intent = new Intent(this, BindAcountActivity.class);
		Bundle bundle=new Bundle();  
	    // ThirdLoginModle travels as a Serializable extra under "modle", so the bind screen must
	    // read it with that key.
	    bundle.putSerializable("modle", thirdLoginModle);  
	    intent.putExtras(bundle);  
		startActivityForResult(intent, 181);
	 }

	public void getVerificationCode(final VerificationCodeListener listener) {
	}

	abstract class VerificationCodeListener {
		abstract void onSuccess(String validCode);

		abstract void onFailure();
	}

	/**
	 * As a non-static inner class, it needs an enclosing LoginActivityControler instance, so it is
	 * created inside the subclass.
	 */
	public abstract class LoginListener {
		public abstract void onSuccess(String str);

		public abstract void onFailure();
	}
	
	public abstract class ThirdLoginListener {
		public abstract void onSuccess(User user);

		public abstract void onFailure();
	}
}

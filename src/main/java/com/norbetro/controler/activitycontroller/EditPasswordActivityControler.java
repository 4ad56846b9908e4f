/*
 * Activity base for the change-password screen. getVerificationCode asks the server for a code for
 * a phone number and passes back the code it returns. editPasswordAndLogin sends the hashed old
 * and new passwords; once the server accepts them, it chains straight into login with the new
 * plain password, so the listener receives the login reply rather than the change reply. login
 * hashes its own password argument, which is why editPasswordAndLogin passes pwd unhashed.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.EditPasswordModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.LoginRequestModle;
import com.norbetro.bean.request.ValidcodeRequestModle;
import com.norbetro.uitls.MD5Util;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import org.json.JSONObject;

/**修改密码的AcitvityControler
 */
public class EditPasswordActivityControler extends BaseActivity {


	/**
	 * Receives the code string read from the reply body.
	 */
	public abstract class VerificationCodeListener {
		public abstract void onSuccess(String result);
		public abstract void onFailure();
	}
	/**
	 * Receives the raw JSON body of the login reply as a string.
	 */
	public abstract class RegistAndLoginListener {
		public abstract void onSuccess(String userJson);
		public abstract void onFailure();
	}
	public void getVerificationCode(final VerificationCodeListener listener,String phone) {

		ValidcodeRequestModle modle = new ValidcodeRequestModle();
		modle.mobile = phone;
		// msgtype is fixed at 1 for every code request made from this screen.
		modle.msgtype = 1;

		netRequestHaveToken("http://203.0.113.10:9102/member/validcode.htm", modle,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								JSONObject jsonObject = new JSONObject(serviceResult.mobileBodyStr);
								// optString does not throw when the key is missing, so a reply
								// without validCode still reaches the listener.
								String validCode=jsonObject.optString("validCode");
								listener.onSuccess(validCode);
							}
						} else {
							Utils.showToast(EditPasswordActivityControler.this, serviceResult.mobileHead.message);
						}
					}
				}, true);
	}

	/**
	 * Requires a logged-in user, because userId is read here and userName is read again before the
	 * login that follows.
	 */
	public void editPasswordAndLogin(final String code, final String pwd, final RegistAndLoginListener listener){
		EditPasswordModle modle=new EditPasswordModle();
		modle.userId= ApplicationEx.getInstance().user.userId;
		// The value passed as code is hashed and sent as the old password.
		modle.oldPassWord=MD5Util.MD5Encode(code);
		modle.newPassWord= MD5Util.MD5Encode(pwd);
		netRequestHaveToken("http://203.0.113.10:9102/member/changepw.htm", modle,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							// The original plain pwd is passed, because login applies MD5Encode
							// itself; passing an already hashed value would hash it twice.
							EditPasswordActivityControler.this.login( ApplicationEx.getInstance().user.userName,pwd,listener);
						} else {
							Utils.showToast(EditPasswordActivityControler.this,serviceResult.mobileHead.message);
						}

					}
				}, true);
	}

	/**
	 * Sends a fixed clientId with the hashed password; on success the listener gets the unparsed
	 * reply body.
	 */
	public void login(final String userName, final String passward, final RegistAndLoginListener listener) {
		LoginRequestModle modle = new LoginRequestModle();
		modle.userName = userName;
		modle.passWord = MD5Util.MD5Encode(passward);
		modle.clientId = "gongqi";
		netRequestHaveToken("http://203.0.113.10:9102/member/login.htm", modle,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								listener.onSuccess(serviceResult.mobileBodyStr);
							}
						} else {
							Utils.showToast(EditPasswordActivityControler.this, serviceResult.mobileHead.message);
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
	 * */
	@Override
	public void logicDispose() {

	}
	
	
}

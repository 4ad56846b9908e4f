/*
 * Activity base for the user-profile screen: getUserInfo fetches the logged-in user's record and
 * parses it into a User, and editUserInfo posts a User object as the update request and reports
 * success with no payload. The same User type serves as both the fetched result and the update
 * body, so a caller can change the fetched object and send it back.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norbetro.activity.BaseActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.User;
import com.norbetro.bean.request.UserId;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**用户信息的AcitvityControler
 */
public class EditUserInfoActivityControler extends BaseActivity {



	/**
	 * Receives the parsed User on success.
	 */
	public abstract class UserInfoListener {
		public abstract void onSuccess(User results);
		public abstract void onFailure();
	}
	/**
	 * Sends a fresh UserId object; its userId is filled only when a user is logged in.
	 */
	public void getUserInfo(final UserInfoListener listener){
		UserId obj=new UserId();
		if (ApplicationEx.getInstance().user!=null) {
			obj.userId= ApplicationEx.getInstance().user.userId;
		}
		netRequestHaveToken("http://203.0.113.10:9102/member/info.htm", obj,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (listener != null) {
								Gson gson = new GsonBuilder().create();
								User result = gson.fromJson(
										serviceResult.mobileBodyStr, User.class);
								listener.onSuccess(result);
							}
						} else {
							Utils.showToast(EditUserInfoActivityControler.this, serviceResult.mobileHead.message);
						}
					}
				}, true);
	}
	/**
	 * Success carries no payload, since only the reply's ok flag is checked.
	 */
	public abstract class UpdateListener {
		public abstract void onSuccess();
		public abstract void onFailure();
	}
	/**
	 * The User is posted as the whole request body, and the listener must be non-null because it
	 * is called without a check.
	 */
	public void editUserInfo(User user, final UpdateListener listener){
		netRequestHaveToken("http://203.0.113.10:9102/member/updateinfo.htm", user,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							listener.onSuccess();
						} else {
							Utils.showToast(EditUserInfoActivityControler.this, serviceResult.mobileHead.message);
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

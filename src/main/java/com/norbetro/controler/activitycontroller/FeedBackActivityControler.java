/*
 * Sends a user's comments about an order to the server and reports success through a listener. The
 * inherited BaseActivity hooks are all empty, so a subclass supplies the screen and calls feedBack
 * with its own FeedBackListener. A rejected request shows the server's message as a toast instead
 * of calling the listener.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.FeedBackModle;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

/**
 * 意见反馈界面
 */
public abstract class FeedBackActivityControler extends BaseActivity {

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
	 * 提交意见
	 * @param orderNum 订单号
	 * @param content 意见内容
	 * @param contact 联系方式
	 */
	public void feedBack(final FeedBackListener listener,String orderNum, String content, String contact) {
		FeedBackModle modle = new FeedBackModle();
		// With nobody logged in, userId and person are left unset and the rest of the feedback is
		// still sent.
		if (ApplicationEx.getInstance().user != null) {
			modle.userId = ApplicationEx.getInstance().user.userId;
			modle.person = ApplicationEx.getInstance().user.nickName;
		}
		modle.orderNo=orderNum;
		modle.channel="Android";
		modle.content = content;
		modle.contact = contact;
		netRequestHaveToken("http://203.0.113.10:9102/feedback/add.htm", modle, new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
					if (serviceResult.isOk()) {
						// With a null listener, a successful submission goes unreported.
						if (listener != null) {
							listener.onSuccess();
						}
					} else {
						Utils.showToast(FeedBackActivityControler.this, serviceResult.mobileHead.message);
					}
			}
		}, true);
	}
	
	public abstract class FeedBackListener {
		public abstract void onSuccess();
		public abstract void onFailure();
	}
}

/*
 * Abstract BaseActivity whose inherited hooks and getVerificationCode are all empty, leaving every
 * behaviour to subclasses.
 */
package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;

/**
 * 商品列表
 */
public abstract class GoodsListActivityControler extends BaseActivity {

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

	public void getVerificationCode(final VerificationCodeListener listener) {
	}

	/**
	 * Package-private, so only code in this package can subclass it.
	 */
	abstract class VerificationCodeListener {
		abstract void onSuccess(String validCode);

		abstract void onFailure();
	}
}

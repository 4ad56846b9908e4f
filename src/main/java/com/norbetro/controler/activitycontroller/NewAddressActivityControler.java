/*
 * Abstract base for editing an address; its inherited hooks and getVerificationCode are empty. Its
 * working part launches the address chooser. gotoChooseAddressActivity passes the current
 * RespAddress as a Serializable extra and starts the chooser for a result on the supplied
 * activity.
 */
package com.norbetro.controler.activitycontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetro.activity.BaseActivity;
import com.norbetro.activity.ChooseAddressActivity;
import com.norbetro.bean.RespAddress;

/**
 * 地址编辑
 */
public abstract class NewAddressActivityControler extends BaseActivity {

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

	abstract class VerificationCodeListener {
		abstract void onSuccess(String validCode);

		abstract void onFailure();
	}

	/**
	 * 跳到验证码页面
	 */
	private void gotoVerificationCodePage() {
		Intent intent = new Intent(this, FindPasswordActivityControler.class);
		startActivity(intent);
	}

	/**
	 * 处理点击左侧TextView的逻辑
	 */
	void leftClick() {
		finish();
	}

	protected void gotoChooseAddressActivity(Activity context, RespAddress address) {
		Intent intent = new Intent(context, ChooseAddressActivity.class);
		Bundle bundle = new Bundle();
		// The chooser reads the address back under the key "address".
		bundle.putSerializable("address", address);
		intent.putExtras(bundle);
		// The result with code 195 goes to the given activity's onActivityResult, which need not
		// be this activity.
		context.startActivityForResult(intent, 195);
	}
}

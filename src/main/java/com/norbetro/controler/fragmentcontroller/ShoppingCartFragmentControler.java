/*
 * Routes the shopping-cart screen to other screens: one method opens login, and the other packs an
 * order-confirm request model into a Bundle and opens settlement. The Context argument only builds
 * the Intent, and the launch goes through the fragment's own startActivity.
 */
package com.norbetro.controler.fragmentcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbetro.activity.LoginActivity;
import com.norbetro.activity.SettlementActivity;
import com.norbetro.bean.request.OrderConfirmRequestModle;
import com.norbetro.fragment.BaseFragment;

public abstract class ShoppingCartFragmentControler extends BaseFragment {
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * 链接登录页面
	 */
	public void gotoLoginActvity(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
    	startActivity(intent);
	}
	
	/**
	 * 链接订单结算页面
	 */
	protected void gotoSettlementActivity(Context context,OrderConfirmRequestModle requestModle){
		Intent intent = new Intent(context, SettlementActivity.class);
		Bundle bundle = new Bundle();
		// The settlement screen must read the model back under the key "modle", spelled as is.
		bundle.putSerializable("modle",requestModle);
		intent.putExtras(bundle);
    	startActivity(intent);
	}


}

/*
 * Entry screen for after-sale service. It offers a link to the user's after-sale order list and a
 * customer-service hotline dialog, and the back button closes the screen.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.controler.activitycontroller.LoginActivityControler;
import com.norbetro.uitls.DialogUtils;

public class AftermarketActivity extends LoginActivityControler {

	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private LinearLayout _ll_self, _ll_service;


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.ll_self:
			gotoAfterServiceOrderListActivity();
			break;
		case R.id.ll_service:
			// The hotline strings are passed to DialogUtils, which builds and shows the dialog.
			DialogUtils.showDiyDialog(AftermarketActivity.this, "400-000-0000", "示例客服热线", "4000000000", true);
			break;
		// rl_right has a click listener, but with no case here its taps end up in this branch and
		// do nothing.
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_aftermarket);
		// The view lookups must follow setContentView, because findViewById searches the layout
		// just inflated; initView is left empty for this reason.
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_ll_self = (LinearLayout) findViewById(R.id.ll_self);
		_ll_service = (LinearLayout) findViewById(R.id.ll_service);
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);

	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {
		_ll_self.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_rl_left.setOnClickListener(this);
		_ll_service.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
	}

	public void gotoAfterServiceOrderListActivity() {
		Intent intent = new Intent(AftermarketActivity.this, AfterServiceOrderListActivity.class);
		startActivity(intent);
	}

}

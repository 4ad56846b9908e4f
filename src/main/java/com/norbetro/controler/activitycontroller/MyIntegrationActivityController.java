package com.norbetro.controler.activitycontroller;

import android.view.View;

import com.norbetro.activity.BaseActivity;

/**
 * A concrete class, so it can be used as it stands; every BaseActivity hook is left empty.
 */
public class MyIntegrationActivityController extends BaseActivity {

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
}

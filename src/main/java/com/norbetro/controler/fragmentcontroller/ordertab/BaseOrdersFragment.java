/*
 * Common base for the order tabs, holding the no-data callback that subclasses set in their
 * constructors or that callers replace through the setter.
 */
package com.norbetro.controler.fragmentcontroller.ordertab;

import android.view.View;

import com.norbetro.activity.MyOrderActivity;
import com.norbetro.fragment.BaseFragment;

public class BaseOrdersFragment extends BaseFragment {
	/**
	 * 没有订单数据的回调
	 */
	protected MyOrderActivity.NoDataCallBack _noDataCallBack;
	
	public void setNoDataCallBack(MyOrderActivity.NoDataCallBack callBack){
		_noDataCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		
	}

}

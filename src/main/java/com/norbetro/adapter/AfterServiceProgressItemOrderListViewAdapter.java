/*
 * Reuses WaitReceiveItemOrderListViewAdapter unchanged for the products of an after-sales row,
 * passing the activity and product list straight to it.
 */
package com.norbetro.adapter;

import android.app.Activity;

import com.norbetro.adapter.myorders.WaitReceiveItemOrderListViewAdapter;
import com.norbetro.bean.OrderModle;

import java.util.List;

/**
 * 售后单列表行内的商品列表：与订单列表行内的商品列表相同（图片、商品名、单价和数量）。点击由外层MyReturnListViewAdapter处理。
 */
public class AfterServiceProgressItemOrderListViewAdapter extends WaitReceiveItemOrderListViewAdapter {

	public AfterServiceProgressItemOrderListViewAdapter(Activity context, List<OrderModle.Product> list) {
		super(context, list);
	}
}

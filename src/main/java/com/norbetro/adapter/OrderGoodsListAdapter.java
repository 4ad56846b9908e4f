/*
 * Reuses the order-row goods adapter and only swaps in the thumbnail layout, so binding, null
 * handling and image options all come from the parent class.
 */
package com.norbetro.adapter;

import android.app.Activity;

import com.norbetro.R;
import com.norbetro.adapter.myorders.WaitReceiveItemOrderListViewAdapter;
import com.norbetro.bean.OrderModle;

import java.util.List;

/**
 * 订单（或售后单）里的商品横向列表：与订单列表行内的商品列表相同，行里只有商品图片和购买数量。
 */
public class OrderGoodsListAdapter extends WaitReceiveItemOrderListViewAdapter {

	public OrderGoodsListAdapter(Activity context, List<OrderModle.Product> list) {
		// The parent null-checks tv_name and tv_price, so a layout without those views binds only
		// the image and the count.
		super(context, list, R.layout.item_goods_thumb);
	}
}

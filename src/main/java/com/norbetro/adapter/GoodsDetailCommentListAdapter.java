/*
 * Reuses GoodsCommentListAdapter's row layout and binding for this review list and adds no
 * behaviour of its own.
 */
package com.norbetro.adapter;

import android.content.Context;

import com.norbetro.bean.GoodsDetailModle;

import java.util.List;

/**
 * 商品评价页（全部/好评/中评/差评）的评价列表：行与商品详情页上的评价列表相同。
 */
public class GoodsDetailCommentListAdapter extends GoodsCommentListAdapter {

	public GoodsDetailCommentListAdapter(Context context, List<GoodsDetailModle.Evaluate> list) {
		super(context, list);
	}
}

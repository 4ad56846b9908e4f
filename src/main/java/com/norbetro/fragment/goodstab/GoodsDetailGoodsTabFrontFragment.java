/*
 * Only inflates the front-image layout of the goods detail and returns it, with no views looked up
 * and no listeners wired.
 */
package com.norbetro.fragment.goodstab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.R;
import com.norbetro.controler.fragmentcontroller.GoodsDetailGoodsFrontFragmentController;

/**
 * @ClassName: GoodsDetailGoodsTabFrontFragment 
 * @Description: 商品详情fragment:1(商品正面图)
 */

public class GoodsDetailGoodsTabFrontFragment extends GoodsDetailGoodsFrontFragmentController {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout is inflated without the container's layout parameters and
		// without being attached to it.
		View view = inflater.inflate(R.layout.f_goodsdetail_goods_front, null);
		return view;
	}
}

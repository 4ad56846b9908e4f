/*
 * Renders one hot-goods tile: it inflates the item layout into itself at a fixed height, then
 * fills in a yen-prefixed price, the name and an image fetched through Universal Image Loader.
 * setData re-renders only when the product id changes, so repeated calls with the same item skip
 * the work.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.RespHome;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.ViewLayoutSettingUtils;

/**
 * 热卖view
 * 
 */
public class HorizontalGoodsItemView extends LinearLayout {
	private LinearLayout convertView;
	ImageView mImg;
	TextView mText;
	TextView name;
	LinearLayout ll_content;

	public HorizontalGoodsItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public HorizontalGoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		convertView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.item_home_gallery, null);
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) context.getResources().getDimension(
						R.dimen.homepage_item_hot_contentheight));
		addView(convertView, lp);
		mImg = (ImageView) convertView
				.findViewById(R.id.id_index_gallery_item_image);
		mText = (TextView) convertView
				.findViewById(R.id.id_index_gallery_item_text);
		name = (TextView) convertView
				.findViewById(R.id.tv_dis);
		ll_content= (LinearLayout) convertView
				.findViewById(R.id.ll_content);
	}

	private RespHome.HotGoods _goods;

	/**
	 * The first call always renders; later calls re-render only for a different id, so an updated
	 * copy with the same id leaves price and name as they were. goods must be non-null once a
	 * product has been shown, since its id is read.
	 */
	public void setData(RespHome.HotGoods goods) {
		if (_goods == null) {
			_goods = goods;
			showData();
		} else {
			if (goods.id != _goods.id) {
				_goods = goods;
				showData();
			}
		}
		this.requestLayout();
	}

	private void showData() {
		if (_goods != null) {
			ViewLayoutSettingUtils.changeHotView(ll_content, 20);
			mText.setText("¥"+StringUtils.getStringByLenth2(_goods.nowPrice));
			// An empty name leaves the previous text in place rather than clearing it.
			if(!TextUtils.isEmpty(_goods.name)){
				name.setText(_goods.name);
			}
			ImageLoader.getInstance().displayImage(_goods.picture, mImg);
		}
	}
}

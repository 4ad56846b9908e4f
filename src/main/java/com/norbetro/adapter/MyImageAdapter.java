/*
 * PagerAdapter that lets a ViewPager scroll through the banner images without reaching an end.
 * getCount reports Integer.MAX_VALUE. instantiateItem and destroyItem map each page position onto
 * a two-row ImageView array supplied by the caller, adding and removing those same views rather
 * than creating new ones. Each view also serves as its own page key.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.bean.RespHome;

import java.util.List;

public class MyImageAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView[][] mImageViews;
	private List<RespHome.IndexGoods> items;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
			.build();

	public MyImageAdapter(Context contextString,List<RespHome.IndexGoods> items,ImageView[][] imageViews) {

		this.context = contextString;
		this.items =  items;
		inflater = LayoutInflater.from(this.context);
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if(items.size() == 1){
			((ViewPager) container).removeView(mImageViews[position/items.size()%2][0]);
		}else{
		((ViewPager) container).removeView(mImageViews[position/items.size()%2][position%items.size()]);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The row is (position / size) % 2 and the column is position % size: with three items,
		// position 7 uses row 0, column 1. Positions one lap apart fall in different rows, so they
		// use different ImageView instances. The array therefore needs two rows of at least size
		// columns, and the list must not be empty.
		if(items.size() == 1){
			return mImageViews[position/items.size()%2][0];
		}else{
		((ViewPager) container).addView(mImageViews[position/items.size()%2][position%items.size()], 0);
		return mImageViews[position/items.size()%2][position%items.size()];
		}
	}

}

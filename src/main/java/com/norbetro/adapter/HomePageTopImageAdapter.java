/*
 * Binds home-page banner entries to image views for an adapter-backed widget. Each getView call
 * inflates a fresh item_notice view and maps the requested position onto the item list by modulo.
 * It shows a bundled placeholder drawable from images, then asks the shared ImageLoader to replace
 * it with the item's picture URL, using the caching options below.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.RespHome;
import com.norbetro.uitls.ViewLayoutSettingUtils;

import java.util.List;

public class HomePageTopImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	private List<RespHome.IndexGoods> items;
	/**
	 * Shared by every getView call: it caches in memory and on disk, honours EXIF orientation and
	 * decodes as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置最低配置
			.build();
	int[] images = new int[] { R.drawable.banner_img1, R.drawable.banner_img2,R.drawable.banner_img3};

	public HomePageTopImageAdapter(Context contextString,List<RespHome.IndexGoods> indexGoodsList) {
		context = contextString;
		items = indexGoodsList;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		view = inflater.inflate(R.layout.item_notice, null);
		
		// Wraps position into the item range, so the item list must not be empty; with three
		// items, position 7 gives 1, and the placeholder is then images[1 % 3].
		int myposition = position%items.size();
		if(myposition<0){
			myposition = items.size()+position;
		}
		myposition = Math.abs(myposition);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		ViewLayoutSettingUtils.changeNoticeView(imageView, 640, 220);
		// 占位图，加载完成前显示
		imageView.setImageResource(images[myposition % images.length]);
		
	
		imageLoader.displayImage(items.get(myposition).picture, imageView, options);
		
		
		ViewParent vp = view.getParent();
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		return view;
	}

}

/*
 * Pages through product images, building one full-size ImageView per page in instantiateItem. Each
 * image URL loads asynchronously through the shared ImageLoader. Pages are never recycled: each
 * view is added to the container when it is created and removed when ViewPager destroys it.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.Image;

import java.util.List;

/**
 * 商品详情顶部的图片翻页：每页一张商品图片。
 */
public class GoodsDetailImageAdapter extends PagerAdapter {

	private Context context;
	private List<Image> images;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public GoodsDetailImageAdapter(Context context, List<Image> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so comparing identities is
		// enough to match a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_CENTER keeps the whole image visible at its own aspect ratio, which leaves empty
		// bands when the shapes differ.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Image image = images.get(position);
		// A null entry still gets a page, just an empty ImageView, so the page count stays equal
		// to the list size.
		if (image != null) {
			imageLoader.displayImage(image.url, imageView, options);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view here pairs with the addView call in instantiateItem; without it,
		// destroyed pages would stay attached to the container.
		container.removeView((View) object);
	}
}

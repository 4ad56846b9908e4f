/*
 * Fills a grid of home-page shortcut cells, each with an icon image and a name. Cells are recycled
 * through a ViewHolder stored in the tag. getItem returns the Icon at a position and getItemId
 * returns the position itself, so a click handler can read the tapped Icon back from the adapter.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.Icon;

import java.util.List;

/**
 * 首页快捷图标宫格：图标图片和名称。点击由HomePageFragment.onItemClick按iconType/clickId处理。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Icon> mDatas;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The options show the launcher icon for an empty or failed URL, cache in memory and on disc,
	 * and decode as RGB_565 to halve the memory each pixel takes.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GridViewAdapter(Context context, List<Icon> mDatas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout params of the
			// cell layout without attaching the cell to the parent.
			convertView = mInflater.inflate(R.layout.item_homepage_icon, parent, false);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_iconName = (TextView) convertView.findViewById(R.id.tv_iconName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Icon icon = mDatas.get(position);
		if (icon != null) {
			// A null iconName becomes empty text, so a recycled cell does not keep the name of the
			// icon it showed before.
			viewHolder.tv_iconName.setText(icon.iconName == null ? "" : icon.iconName);
			// The image is loaded on every bind so a recycled cell shows this icon and not the one
			// it held before.
			imageLoader.displayImage(icon.imgUrl, viewHolder.iv_icon, options);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_iconName;
	}
}

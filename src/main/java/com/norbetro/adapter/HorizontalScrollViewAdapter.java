/*
 * Fills a horizontal strip of hot-selling goods, each item with a picture, a price and a name,
 * from RespHome.HotGoods entries. Items are recycled through a ViewHolder in the tag. getItem
 * returns the entry and getItemId returns its position, so a click handler can look up the tapped
 * goods.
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
import com.norbetro.bean.RespHome;
import com.norbetro.uitls.StringUtils;

import java.util.List;

/**
 * 首页“热卖”横向列表：商品图片、价格和名称。点击由HomePageFragment处理。
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RespHome.HotGoods> mDatas;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public HorizontalScrollViewAdapter(Context context, List<RespHome.HotGoods> mDatas) {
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
			convertView = mInflater.inflate(R.layout.item_home_gallery, parent, false);
			// As bound below, mText receives the formatted price and name receives the goods name.
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_dis);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RespHome.HotGoods item = mDatas.get(position);
		if (item != null) {
			// The price goes through StringUtils.getStringByLenth2 and gets a yen sign; a null
			// price leaves the text empty.
			viewHolder.mText.setText(item.nowPrice == null ? ""
					: "¥" + StringUtils.getStringByLenth2(item.nowPrice));
			viewHolder.name.setText(item.name == null ? "" : item.name);
			// The image is loaded on every bind so a recycled item shows this goods' picture. An
			// empty or failed URL shows the launcher icon.
			imageLoader.displayImage(item.picture, viewHolder.mImg, options);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mImg;
		TextView mText;
		TextView name;
	}
}

/*
 * Shows the gifts of one product as rows with an image, a name with its quantity, a price and a
 * check box. The check box reflects GiftInfo.check. Rows are recycled through a ViewHolder stored
 * in the tag, and images load asynchronously through the shared ImageLoader. No listener is set on
 * the check box here, so after code elsewhere changes check, notifyDataSetChanged is needed for
 * the rows to show it.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.Gift;
import com.norbetro.uitls.StringUtils;

import java.util.List;

/**
 * 一个商品的赠品横向列表：图片、名称、价格、数量和勾选状态。勾选的切换由GiftListViewAdapter处理，
 * 这里只按GiftInfo.check显示。
 */
public class GiftAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Gift.GiftInfo> mDatas;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GiftAdapter(Context context, List<Gift.GiftInfo> mDatas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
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
		// The position doubles as the item id, so ids stay tied to an item only while the list is
		// not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent and attachToRoot false lets the layout's own width and
			// height params apply without adding the view to the parent.
			convertView = mInflater.inflate(R.layout.item_gift_choose, parent, false);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Gift.GiftInfo item = mDatas.get(position);
		if (item != null) {
			String name = StringUtils.isEmpty(item.name) ? "" : item.name;
			// The quantity is appended to the name: "Cup" with count 2 shows "Cup x2", and a null
			// count shows the name alone.
			if (item.count != null) {
				name += " x" + item.count;
			}
			viewHolder.tv_name.setText(name);
			// The yuan sign is added only to a non-empty price, so a missing price leaves the
			// field blank instead of showing a lone sign.
			viewHolder.tv_price.setText(StringUtils.isEmpty(item.price) ? "" : "￥" + item.price);
			// This is set on every bind because a recycled row still shows the checked state of
			// the gift it held before.
			viewHolder.cb_check.setChecked(item.check);
			imageLoader.displayImage(item.imgurl, viewHolder.iv_image, options);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		CheckBox cb_check;
	}
}

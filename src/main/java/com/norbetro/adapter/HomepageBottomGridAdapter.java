/*
 * Fills a grid of the newest goods with a picture, a name, the current price and the original
 * price struck through, all from RespHome.New entries. Cells are recycled through a ViewHolder in
 * the tag. Each price goes through StringUtils.getStringByLenth2 before a yen sign is put in front
 * of it.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
 * 首页底部“最新拼团”宫格：商品图片、名称、现价和划线原价。点击由HomePageFragment处理。
 */
public class HomepageBottomGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RespHome.New> mDatas;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public HomepageBottomGridAdapter(Context context, List<RespHome.New> mDatas) {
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
		// Returns the entry itself so a click handler can read the tapped goods; the matching id
		// is the position.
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
			convertView = mInflater.inflate(R.layout.item_homepage_newest, parent, false);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_norPrice = (TextView) convertView.findViewById(R.id.tv_norPrice);
			// The strike-through is set once, when the cell is inflated. It stays on this
			// TextView's paint as the cell is recycled, so it is not applied again on each bind.
			viewHolder.tv_norPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RespHome.New item = mDatas.get(position);
		if (item != null) {
			viewHolder.tv_name.setText(item.name == null ? "" : item.name);
			// Each price is shown only when present, so a null price leaves the text empty instead
			// of a bare yen sign.
			viewHolder.tv_price.setText(item.nowPrice == null ? ""
					: "¥" + StringUtils.getStringByLenth2(item.nowPrice));
			viewHolder.tv_norPrice.setText(item.originPrice == null ? ""
					: "¥" + StringUtils.getStringByLenth2(item.originPrice));
			// The picture is loaded on every bind so a recycled cell loads this item's URL. An
			// empty or failed URL shows the launcher icon.
			imageLoader.displayImage(item.picture, viewHolder.iv_image, options);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_price;
		TextView tv_norPrice;
	}
}

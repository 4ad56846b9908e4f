/*
 * BaseAdapter for hot goods shown as coloured tiles. getView reuses convertView when given one,
 * keeping its looked-up children in a ViewHolder stored as the view's tag. It then paints the tile
 * background from a five-colour cycle and fills the current price, the struck-through original
 * price, the name and the picture for that position. getItem returns the list element and
 * getItemId the position.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.RespHome;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.ViewLayoutSettingUtils;

import java.util.List;

public class HorizontalScrollViewHotAdapter extends BaseAdapter
{
	/**
	 * Colour resource IDs are picked by position % 5, so position 7 gets homepage_pro_3 and the
	 * pattern repeats every five tiles.
	 */
	private int[] colors = new int[] { R.color.homepage_pro_1,
			R.color.homepage_pro_2, R.color.homepage_pro_3,
			R.color.homepage_pro_4, R.color.homepage_pro_5 };

	private LayoutInflater mInflater;

	private List<RespHome.HotGoods> mDatas;
	private Context mContext;

	ImageLoader imageLoader;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	public HorizontalScrollViewHotAdapter(Context context,
			List<RespHome.HotGoods> mDatas)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount()
	{
		// The list must be non-null; an empty list gives zero tiles.
		return mDatas.size();
	}

	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so a new one is inflated against
		// parent without attaching it, and its holder is saved as the tag; otherwise the tag
		// already holds the holder.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_home_hot, parent, false);
			// 实例化
			viewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			viewHolder.tv_name= (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_norPrice = (TextView) convertView
					.findViewById(R.id.tv_norPrice);
			
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getColor turns the resource ID into a colour value; it is set on every call so a
		// recycled tile takes the colour of its new position.
		viewHolder.rl_content.setBackgroundColor(mContext.getResources()
				.getColor(colors[position % 5]));
		ViewLayoutSettingUtils.changeHotViewNew(viewHolder.rl_content);
		if (mDatas != null && mDatas.size() > 0
				&& mDatas.size() > position)
		{
			if (mDatas.get(position).nowPrice != null)
			{
				viewHolder.tv_price.setText("¥"
						+ StringUtils
								.getStringByLenth2(mDatas.get(position).nowPrice));
			}
			if (mDatas.get(position).originPrice != null)
			{
				// Strike-through is applied only when an original price exists, before its text is
				// set.
				viewHolder.tv_norPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.tv_norPrice
						.setText("¥"
								+ StringUtils
										.getStringByLenth2(mDatas.get(position).originPrice));
			}

			if (!TextUtils.isEmpty(mDatas.get(position).name))
			{
				viewHolder.tv_name.setText(mDatas.get(position).name);
			}
			imageLoader.displayImage(mDatas.get(position).picture,
					viewHolder.mImg, options);
		}

		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImg;
		TextView tv_norPrice;
		TextView tv_price;
		TextView tv_name;
		RelativeLayout rl_content;
	}

}

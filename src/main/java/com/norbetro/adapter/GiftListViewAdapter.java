/*
 * Lists gift groups; each row shows a product name above a horizontal strip of gifts, drawn by a
 * GiftAdapter built from that Gift's list. Tapping a gift toggles its check flag and, when it
 * becomes checked, unchecks the others in the same group, so taps leave at most one checked gift
 * per group. getCheckedGiftIds then collects the ids of checked gifts across all groups for the
 * caller.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.Gift;
import com.norbetro.uitls.StringUtils;
import com.norbetro.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class GiftListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Gift> mDatas;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	ImageLoader imageLoader;

	public GiftListViewAdapter(Context context, List<Gift> mDatas) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Requires a non-null list, because the size is read directly.
		return mDatas.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_gift_list, parent, false);
			viewHolder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			viewHolder.hlv_gift = (HorizontalListView) convertView.findViewById(R.id.hlv_gift);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Gift item = mDatas.get(position);
		if (!StringUtils.isEmpty(item.productName)) {
			viewHolder.tv_productName.setText(item.productName);
		} else {
			viewHolder.tv_productName.setText("");
		}
		// A new GiftAdapter is created on every bind, so a recycled row's strip always shows this
		// position's gifts.
		final GiftAdapter adapter = new GiftAdapter(mContext, item.list);
		viewHolder.hlv_gift.setAdapter(adapter);
		viewHolder.hlv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				// position is the outer group and position2 the tapped gift. With gifts A
				// (checked) and B, tapping B checks B and the loop then clears A. Tapping the
				// checked A again only unchecks A and leaves the others as they are.
				mDatas.get(position).list.get(position2).check = !mDatas.get(position).list.get(position2).check;
				for (int i = 0; i < mDatas.get(position).list.size(); i++) {
					if (mDatas.get(position).list.get(position2).check && i != position2) {
						mDatas.get(position).list.get(i).check = false;
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	
	/**
	 * Returns null rather than an empty array when nothing is checked. Otherwise ids come in group
	 * order, then gift order; for example, gift 1 checked in the first group and gift 4 in the
	 * second give {1, 4}.
	 */
	public int[] getCheckedGiftIds(){
		int[] data=null;
		List<Integer> datas = new ArrayList<Integer>();
		for (int i = 0; i < mDatas.size(); i++) {
			for (int j = 0; j < mDatas.get(i).list.size() ; j++) {
				if(mDatas.get(i).list.get(j).check){
					datas.add(mDatas.get(i).list.get(j).id);
				}
			}
		}
		if(datas.size()>0){
			data = new int[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				data[i]=datas.get(i);
			}
			return data;
		}else{
			return data;
		}
	}

	private class ViewHolder {
		TextView tv_productName;
		HorizontalListView hlv_gift;
	}
}

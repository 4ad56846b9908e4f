/*
 * Shows each StoreModle as a row with the store name, its distance, its full address and an
 * optional stock line. Each row is inflated once and then recycled, with its views cached in a
 * ViewHolder kept in the row's tag. Every field is reset on each bind, so a recycled row never
 * keeps text from the store it showed before.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.StoreModle;
import com.norbetro.uitls.DistanceUtils;

import java.util.List;

/**
 * 可选门店列表：门店名、距离、地址和门店库存。选择由ChooseAbleStoreListActivity的行点击处理。
 */
public class ChooseAbleStoresAdapter extends BaseAdapter {
	private Activity mContext;
	private List<StoreModle> mList;

	public ChooseAbleStoresAdapter(Activity mContext, List<StoreModle> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing, so the adapter can be built before the
		// store data arrives.
		return mList == null ? 0 : mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and the four views are looked up only when the list has no
		// recycled row to offer; a recycled row already carries its holder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chooseable_store, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreModle modle = mList.get(position);
		if (modle != null) {
			holder.tv_name.setText(modle.vendorName == null ? "" : modle.vendorName);

			// 距离，超过1000米以公里显示
			if (modle.distance != null) {
				// Only values strictly above 1000 are divided by 1000 and labelled km. For
				// example, 2500 is passed to DistanceUtils.getDistance as 2500 / 1000, while
				// exactly 1000 stays in metres.
				if (modle.distance > 1000) {
					holder.tv_distance.setText(DistanceUtils.getDistance(modle.distance / 1000) + " km");
				} else {
					holder.tv_distance.setText(DistanceUtils.getDistance(modle.distance) + " m");
				}
			} else {
				holder.tv_distance.setText("");
			}

			// The base address and furtherAddress are joined with no separator, and a null part
			// counts as empty.
			String address = modle.address == null ? "" : modle.address;
			if (modle.furtherAddress != null) {
				address += modle.furtherAddress;
			}
			holder.tv_address.setText(address);

			// 运营商服务的门店不带库存
			if (modle.stock != null) {
				holder.tv_stock.setVisibility(View.VISIBLE);
				// A positive stock shows the labelled count, and zero or a negative value shows
				// the out-of-stock text.
				holder.tv_stock.setText(modle.stock > 0 ? "门店库存：" + modle.stock : "无货");
			} else {
				// GONE collapses the space the view took. The visibility is set on every bind
				// because a recycled row may have been made visible for an earlier store.
				holder.tv_stock.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's four TextViews so that findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_name;
		private TextView tv_distance;
		private TextView tv_address;
		private TextView tv_stock;
	}
}

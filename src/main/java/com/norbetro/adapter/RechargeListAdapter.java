/*
 * Shows a fixed list of three mobile carriers. Each row pairs a name and a description taken from
 * two parallel arrays at the same index, and the row position is the only key a click handler
 * gets.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;

/**
 * 话费充值页的三行：中国移动、中国联通、中国电信。顺序与RechargeActivity的urls一致，
 * 点击由页面按位置打开对应的充值网页。
 */
public class RechargeListAdapter extends BaseAdapter {
	/**
	 * names and descs must keep the same length and order, because getCount uses names.length
	 * while getView indexes both arrays; a shorter descs would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] names = new String[] { "中国移动", "中国联通", "中国电信" };
	private String[] descs = new String[] { "移动手机话费充值", "联通手机话费充值", "电信手机话费充值" };

	private Activity context;
	private LayoutInflater inflater;

	public RechargeListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the carrier name and the id is the position itself, so position 0 always
		// means the first carrier, 1 the second and 2 the third.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recharge_row, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(names[position]);
		holder.tv_desc.setText(descs[position]);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_desc;
	}
}

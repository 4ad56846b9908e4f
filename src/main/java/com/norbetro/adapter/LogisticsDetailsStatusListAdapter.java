/*
 * Shows order log entries as a timeline of text and time, drawing the row at position 0 in the
 * highlight colour and every other row in grey. Colours are set on every bind, after the text, so
 * a recycled row never keeps the highlight from an earlier position.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.OrderModle;

import java.util.List;

/**
 * 订单/售后进度列表：每条日志的内容和时间，第一条（最新）用红色标出。
 */
public class LogisticsDetailsStatusListAdapter extends BaseAdapter {
	/**
	 * COLOR_NEWEST colours the text and dot of row 0, COLOR_NORMAL the text of later rows, and
	 * COLOR_DOT their dots.
	 */
	private static final int COLOR_NEWEST = 0xFFE53935;
	private static final int COLOR_NORMAL = 0xFF888888;
	private static final int COLOR_DOT = 0xFFDDDDDD;

	private Activity context;
	private LayoutInflater inflater;
	private List<OrderModle.OrderLog> list;

	public LogisticsDetailsStatusListAdapter(Activity context, List<OrderModle.OrderLog> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_logistics_status, null);
			holder = new ViewHolder();
			holder.v_dot = convertView.findViewById(R.id.v_dot);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderModle.OrderLog log = list.get(position);
		if (log != null) {
			holder.tv_content.setText(log.content == null ? "" : log.content);
			holder.tv_time.setText(log.createDate == null ? "" : log.createDate);
		}
		// The highlight depends on position alone, not on the log's date, so whichever entry comes
		// first in the list gets it.
		boolean newest = position == 0;
		holder.tv_content.setTextColor(newest ? COLOR_NEWEST : COLOR_NORMAL);
		holder.tv_time.setTextColor(newest ? COLOR_NEWEST : COLOR_NORMAL);
		// The dot gets its own colour for later rows, separate from their text colour, while row 0
		// uses the highlight for both text and dot.
		holder.v_dot.setBackgroundColor(newest ? COLOR_NEWEST : COLOR_DOT);
		return convertView;
	}

	/**
	 * Holds the dot view as a plain View because only its background colour is changed.
	 */
	public static class ViewHolder {
		public View v_dot;
		public TextView tv_content;
		public TextView tv_time;
	}
}

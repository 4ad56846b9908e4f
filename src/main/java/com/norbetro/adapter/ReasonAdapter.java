/*
 * Binds a list of return reasons to single-text rows, one row per ReasonModle. Inflated rows are
 * reused through a ViewHolder kept as the view tag.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.ReasonModle;

import java.util.List;

/**
 * 选择退货原因对话框的列表：每行一个原因名称。选择由DialogUtils.showChooseReasonDialog处理。
 */
public class ReasonAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<ReasonModle> list;

	public ReasonAdapter(Activity context, List<ReasonModle> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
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
			// Inflation and view lookup happen only for a new row; a recycled row takes its holder
			// from the tag and skips the findViewById calls.
			convertView = inflater.inflate(R.layout.item_reason_row, null);
			holder = new ViewHolder();
			holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReasonModle modle = list.get(position);
		// A null entry or a null name shows an empty string, which also clears any text left from
		// the recycled row.
		holder.tv_reason.setText(modle == null || modle.name == null ? "" : modle.name);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_reason;
	}
}

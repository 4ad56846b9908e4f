/*
 * Renders first-level categories as a vertical list in which at most one row, the one at
 * selectedPosition, is highlighted. The caller sets the position and must then refresh the list,
 * for example with notifyDataSetChanged, because setSelectedPosition only stores the value and
 * does not redraw anything.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.CategoryModle;

import java.util.List;

/**
 * 分类页左侧的一级分类列表；选中的一行白底红字并显示左侧红条，其余灰底黑字。
 */
public class TypeListViewAdapter extends BaseAdapter {
	private static final int COLOR_SELECTED_BG = 0xFFFFFFFF;
	private static final int COLOR_NORMAL_BG = 0xFFF2F2F2;
	private static final int COLOR_SELECTED_TEXT = 0xFFE53935;
	private static final int COLOR_NORMAL_TEXT = 0xFF333333;

	private Context context;
	private LayoutInflater inflater;
	private List<CategoryModle> list;
	/**
	 * -1 matches no row, so nothing is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;

	public TypeListViewAdapter(Context context, List<CategoryModle> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_type_list, null);
			holder = new ViewHolder();
			holder.v_indicator = convertView.findViewById(R.id.v_indicator);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryModle modle = list.get(position);
		holder.tv_name.setText(modle == null || modle.name == null ? "" : modle.name);
		// Both branches set the background, the text colour and the indicator, because recycled
		// rows carry the previous row's styling. For example, with selectedPosition 2, row 2 gets
		// a white background, red text and a visible bar, while every other row gets a grey
		// background and dark text.
		if (position == selectedPosition) {
			convertView.setBackgroundColor(COLOR_SELECTED_BG);
			holder.tv_name.setTextColor(COLOR_SELECTED_TEXT);
			holder.v_indicator.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(COLOR_NORMAL_BG);
			holder.tv_name.setTextColor(COLOR_NORMAL_TEXT);
			// INVISIBLE rather than GONE keeps the indicator's space reserved, so the row layout
			// stays the same whether or not the row is selected.
			holder.v_indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public View v_indicator;
		public TextView tv_name;
	}
}

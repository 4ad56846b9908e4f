/*
 * Binds Message entries to rows showing a title, a time and the content. Each row is recycled
 * through a ViewHolder stored in its tag. Null fields are shown as empty text, so a recycled row
 * never keeps text from the message it held before. This adapter sets no click listeners.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.Message;

import java.util.List;

/**
 * 消息列表：标题、时间和摘要。点击由MessageListActivity打开消息详情网页。
 */
public class MessageListAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<Message> list;

	public MessageListAdapter(Activity context, List<Message> list) {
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
		// The layout is inflated and its views are looked up only when the list has no recycled
		// row; otherwise the holder comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_row, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = list.get(position);
		if (message != null) {
			holder.tv_title.setText(message.title == null ? "" : message.title);
			holder.tv_time.setText(message.createTime == null ? "" : message.createTime);
			// The content is set in full, and how much of it shows is left to the row layout's own
			// TextView.
			holder.tv_content.setText(message.content == null ? "" : message.content);
		}
		return convertView;
	}

	/**
	 * Caches the three TextViews so that findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		public TextView tv_title;
		public TextView tv_time;
		public TextView tv_content;
	}
}

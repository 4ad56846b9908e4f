package com.norbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.GoodsDetailModle;

import java.util.List;

/**
 * 商品评价页（全部/好评/中评/差评）的评价列表：评价人（匿名时显示“匿名用户”）、星级、时间和内容。
 */
public class GoodsDetailCommentListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<GoodsDetailModle.Evaluate> list;

	public GoodsDetailCommentListAdapter(Context context, List<GoodsDetailModle.Evaluate> list) {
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
			convertView = inflater.inflate(R.layout.item_goods_comment_row, null);
			holder = new ViewHolder();
			holder.tv_purchaser = (TextView) convertView.findViewById(R.id.tv_purchaser);
			holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsDetailModle.Evaluate evaluate = list.get(position);
		if (evaluate != null) {
			if ("y".equals(evaluate.isAnonymity)) {
				holder.tv_purchaser.setText("匿名用户");
			} else {
				holder.tv_purchaser.setText(evaluate.purchaser == null ? "" : evaluate.purchaser);
			}
			holder.rb_star.setRating(evaluate.star == null ? 0 : evaluate.star);
			String time = evaluate.createTime != null ? evaluate.createTime : evaluate.createdate;
			holder.tv_time.setText(time == null ? "" : time);
			holder.tv_content.setText(evaluate.content == null ? "" : evaluate.content);
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_purchaser;
		public RatingBar rb_star;
		public TextView tv_time;
		public TextView tv_content;
	}
}

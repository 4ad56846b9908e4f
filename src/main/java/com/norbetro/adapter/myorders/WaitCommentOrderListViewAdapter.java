/*
 * Binds orders awaiting a comment to ListView rows. Each row shows the vendor, the order number
 * and a total, plus a nested list of the order's goods. Row views are inflated once and then
 * reused through a ViewHolder kept in the view tag. The comment label passes the row position back
 * to a fragment-supplied callback. The logistics label opens LogisticsDetailsActivity with the
 * serialized order. Tapping a goods item or the content area opens a detail screen chosen by
 * orderType.
 */
package com.norbetro.adapter.myorders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.activity.LogisticsDetailsActivity;
import com.norbetro.activity.OrderDetailActivity;
import com.norbetro.activity.OrderDetailByContractActivity;
import com.norbetro.bean.OrderModle;
import com.norbetro.fragment.myorder.WaitCommentOrdersFragment;
import com.norbetro.view.MyListview;

import java.io.Serializable;
import java.util.List;

public class WaitCommentOrderListViewAdapter extends BaseAdapter {
	private Integer isLiked;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity context;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<OrderModle> list;
	
	/**
	 * This callback comes from the fragment. It may be null, in which case a tap on the comment
	 * label does nothing.
	 */
	WaitCommentOrdersFragment.CommentClickListener listener;

	public WaitCommentOrderListViewAdapter(Activity context, List<OrderModle> list,WaitCommentOrdersFragment.CommentClickListener listener) {
		super();
		this.context = context;

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
		this.list=list;
		this.listener=listener;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so an adapter built before the data arrives is harmless.
		return list==null?0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only on first inflation. Recycled rows reuse the cached holder
		// from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_waitcomment_list, null);
			holder = new ViewHolder();
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);		
			holder.ilv_goods = (MyListview) convertView.findViewById(R.id.ilv_goods);
			holder.tv_orderlog = (TextView) convertView.findViewById(R.id.tv_orderlog);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The comment and logistics listeners below are attached before the null check, so they
		// are bound even when this element is null.
		OrderModle modle=list.get(position);
		
		holder.tv_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.click(position);
				}
				
			}
		});
		holder.tv_orderlog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LogisticsDetailsActivity.class);
				Bundle bundle=new Bundle();
				// The order is passed as a Serializable extra, so OrderModle must implement
				// Serializable or the cast throws ClassCastException when the label is tapped.
				bundle.putSerializable("order", (Serializable) list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		if(modle!=null){
			if(modle.details!=null){
				// The text is built from the size of details and from payAmount. For example, 3
				// details and a payAmount of 99.5 put the count 3 and the amount 99.5 into the
				// text. A null details list clears the text so a recycled row shows no stale
				// total.
				holder.tv_total.setText("共"+modle.details.size()+"件  合计："+modle.payAmount+"元");			
			}else{
				holder.tv_total.setText("");
			}
			
			holder.tv_storeName.setText(""+modle.vendorName);
			holder.tv_orderNumber.setText(""+modle.orderNo);
			// A fresh nested adapter is built on every bind from this order's details, so the
			// inner list always matches the current model, even on a recycled row.
			holder.ilv_goods.setAdapter(new WaitReceiveItemOrderListViewAdapter(context, modle.details));
			// Goods-item taps and content-area taps use the same routing. orderType 1 opens
			// OrderDetailActivity, orderType 2 opens OrderDetailByContractActivity, and any other
			// value starts nothing. Both are launched with request code 189 so the result returns
			// to the hosting Activity.
			holder.ilv_goods.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if(list.get(position).orderType==1){
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.putExtra("orderId", list.get(position).orderId);
						context.startActivityForResult(intent, 189);
					}else if(list.get(position).orderType==2){
						Intent intent = new Intent(context, OrderDetailByContractActivity.class);
						intent.putExtra("orderId", list.get(position).orderId);
						context.startActivityForResult(intent, 189);
					}
				}
			});
			holder.ll_content.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.get(position).orderType==1){
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.putExtra("orderId", list.get(position).orderId);
						context.startActivityForResult(intent, 189);
					}else if(list.get(position).orderType==2){
						Intent intent = new Intent(context, OrderDetailByContractActivity.class);
						intent.putExtra("orderId", list.get(position).orderId);
						context.startActivityForResult(intent, 189);
					}
					
				}
			});
		}
		
		
		return convertView;
	}

	/**
	 * Holds the row's child views so getView binds without repeated findViewById calls.
	 */
	public static class ViewHolder {
		public TextView tv_storeName;
		public TextView tv_total;
		public MyListview ilv_goods;
		public WaitReceiveItemOrderListViewAdapter adapter;
		public TextView tv_comment;
		public TextView tv_orderlog;
		public LinearLayout ll_content;
		public TextView tv_orderNumber;
		
	}
}

/*
 * Binds a list of carrier-service orders to rows of an Android ListView, one row per OrderModle in
 * the supplied list. getView inflates a row layout only when no recycled view is passed in, caches
 * its child views in a ViewHolder stored as the view's tag, then copies the order's fields into
 * them. Tapping the receive label or the content area opens CarriesOrderDetailActivity for that
 * row's orderId, launched for a result on the hosting Activity.
 */
package com.norbetro.adapter.myorders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.activity.CarriesOrderDetailActivity;
import com.norbetro.bean.OrderModle;

import java.util.List;

public class CarriesOrderListViewAdapter extends BaseAdapter {
	private Integer isLiked;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity context;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<OrderModle> list;
	
	/**
	 * The list is kept by reference rather than copied, so getCount and getView see any later
	 * change to it once the owner tells the adapter the data changed.
	 */
	public CarriesOrderListViewAdapter(Activity context, List<OrderModle> list) {
		super();
		this.context = context;

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView draws no rows instead of failing on
		// size().
		return list==null? 0 : list.size();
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
		// The view lookups run only when a row is first inflated. Recycled rows get their holder
		// back from the tag, which is why setTag must come after every field is filled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_carries_list, null);
			holder = new ViewHolder();
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			holder.tv_receivce = (TextView) convertView.findViewById(R.id.tv_receivce);
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			holder.tv_operateType = (TextView) convertView.findViewById(R.id.tv_operateType);
			holder.tv_serviceMethod = (TextView) convertView.findViewById(R.id.tv_serviceMethod);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position comes from the ListView and lies within 0..getCount()-1. If the element is
		// null, the row is left as it was bound before.
		OrderModle modle=list.get(position);
		if(modle!=null){
			if(modle.orderNo!=null){
				holder.tv_orderNumber.setText("服务单号：  "+modle.orderNo);
			}else{
				holder.tv_orderNumber.setText("服务单号：  "+modle.orderNo);
			}
			
			// Each guarded field is written only when non-null. When it is null, the TextView
			// keeps whatever text it last held, which on a recycled row belongs to another order.
			// Java string concatenation renders a null serviceName as the text "null".
			if(modle.operatorName!=null){
				holder.tv_operateType.setText("运营商服务：  "+modle.operatorName+"    "+modle.serviceName);
			}
			if(modle.modeName!=null){
				holder.tv_serviceMethod.setText("办理方式：  "+modle.modeName);
			}
			if(modle.statusDesc!=null){
				holder.tv_status.setText(""+modle.statusDesc);
			}
			
			// Concatenating with "" turns vendorName into a String even when it is null.
			holder.tv_storeName.setText(""+modle.vendorName);
		}
		
		
		
		
		// position is captured as final, so the click looks up list.get(position) when the tap
		// happens, not when the row is bound.
		holder.tv_receivce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CarriesOrderDetailActivity.class);
				intent.putExtra("orderId", list.get(position).orderId);
				// Starting the screen through the Activity sends its result back to that
				// Activity's onActivityResult with request code 189.
				context.startActivityForResult(intent,189);
			}
		});
		holder.ll_content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CarriesOrderDetailActivity.class);
				intent.putExtra("orderId", list.get(position).orderId);
				context.startActivityForResult(intent,189);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_storeName;
		public TextView tv_receivce;
		public TextView tv_orderNumber;
		public TextView tv_operateType;
		public TextView tv_serviceMethod;
		private TextView tv_status;
		private LinearLayout ll_content;
		
	}
}

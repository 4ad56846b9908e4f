/*
 * Lists after-sales orders; each row shows store, order number, status, order time and a nested
 * list of the order's goods. getView recycles rows through a tagged ViewHolder and rebinds every
 * listener on each call, because a recycled row may come from another position. Tapping the row or
 * a nested goods item opens the order detail screen, and the progress button opens the after-sales
 * progress screen for a result. The cancel button reports the position to the CancleListener given
 * at construction.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.norbetro.activity.AfterServiceProgressDetailActivity;
import com.norbetro.activity.ServerOrderDetailActivity;
import com.norbetro.bean.OrderModle;
import com.norbetro.view.MyListview;

import java.util.List;

public class MyReturnListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private Integer isLiked;
	private List<OrderModle> list;
	private CancleListener listener;

	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MyReturnListViewAdapter(Activity context, List<OrderModle> list,
			CancleListener listener) {
		this.listener = listener;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list is shown as empty.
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_afterservice_progress_list,
					null);
			holder = new ViewHolder();
			holder.tv_storeName = (TextView) view
					.findViewById(R.id.tv_storeName);
			holder.tv_orderNumber = (TextView) view
					.findViewById(R.id.tv_orderNumber);
			holder.tv_progress = (TextView) view
					.findViewById(R.id.tv_progress);
			holder.tv_retrun = (TextView) view.findViewById(R.id.tv_retrun);
			holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			holder.tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			holder.tv_buyTime = (TextView) view.findViewById(R.id.tv_buyTime);
			holder.ilv_goods = (MyListview) view.findViewById(R.id.ilv_goods);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The row click reads the order at the bound position at click time, not at bind time, so
		// the list must still hold that entry when tapped.
		view.findViewById(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到订单详情
				Intent intent = new Intent(context,ServerOrderDetailActivity.class);
				intent.putExtra("orderId", list.get(position).orderId);
				context.startActivity(intent);
						
			}
		});
		OrderModle modle = list.get(position);
		if (modle != null) {
			holder.tv_storeName.setText(modle.vendorName + "");
			holder.tv_orderNumber.setText(modle.orderNo + "");
			holder.tv_status.setText(modle.statusDesc + "");
			// A new inner adapter is built on every bind, so the nested list always shows this
			// order's details.
			holder.ilv_goods
					.setAdapter(new AfterServiceProgressItemOrderListViewAdapter(
							context, modle.details));
			holder.ilv_goods
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int clickPosition, long id) {
					//跳转到订单详情
					Intent intent = new Intent(context,ServerOrderDetailActivity.class);
					intent.putExtra("orderId", list.get(position).orderId);
					context.startActivity(intent);

				}
			});
			holder.tv_progress.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoAfterServiceProgressActivty(context,list.get(position));
				}
			});
			// Only an order whose status is "init" gets a working red cancel button; status must
			// be non-null here.
			if(modle.status.equals("init")){//售后取消按钮
				holder.tv_cancle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(listener != null){
									listener.canle(position);
								}
							}
						});
				holder.tv_cancle.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.bg_btn_red));
				holder.tv_cancle
						.setTextColor(context.getResources().getColor(
								R.color.text_color_red));
			}else {
				// Clearing the listener and greying the button stops a recycled row that was once
				// cancellable from still reporting cancels.
				holder.tv_cancle.setOnClickListener(null);
				holder.tv_cancle.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.bg_btn_grey));
				holder.tv_cancle
						.setTextColor(context.getResources().getColor(
								R.color.text_grey));
			}
			holder.tv_buyTime.setText("下单时间："+modle.createDate);
		}


		return view;
	}

	
	/*** 跳转到AfterServiceProgressDetailActivity页面*/
	private void gotoAfterServiceProgressActivty(Activity context,OrderModle modle) {
		//跳转到申请售后过程页面
		Intent intent = new Intent(context,AfterServiceProgressDetailActivity.class);
		// Started for a result, so the calling activity gets its onActivityResult call with
		// request code 197 when the progress screen finishes; the order is identified only by
		// orderId.
		intent.putExtra("orderId", modle.orderId);
		context.startActivityForResult(intent,
				197);
	}

	/**
	 * Holds a row's child views; it is created once per inflated row and read back from the view
	 * tag.
	 */
	public static class ViewHolder {
		private TextView tv_cancle;
		public TextView tv_storeName;
		public TextView tv_orderNumber;
		public TextView tv_retrun;
		public TextView tv_buyTime;
		public TextView tv_status;
		private TextView tv_progress;
		public MyListview ilv_goods;
	}

	/**
	 * Callers subclass this to handle cancel taps; canle receives the list position of the order,
	 * not its ID.
	 */
	public abstract static class CancleListener {
		public abstract void canle(int position);
	}

}

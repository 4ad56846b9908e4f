/*
 * Binds orders eligible for after-sales service to rows showing store, order number, order time
 * and a nested goods list. A tap on the row, on the apply button or on any goods item goes through
 * gotoAfterServiceActivity. That method starts AfterServiceActivity for result with the order
 * under "modle" and request code REQUEST_APPLY. The outcome therefore arrives in onActivityResult
 * of the activity passed to the constructor.
 */
package com.norbetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.activity.AfterServiceActivity;
import com.norbetro.adapter.myorders.WaitReceiveItemOrderListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.view.MyListview;

import java.util.List;

/**
 * 可申请售后的订单列表：门店、订单号、下单时间、商品列表和“申请售后”按钮。
 * 点击行或按钮打开该订单的申请售后页面AfterServiceActivity（extra "modle"），
 * 提交成功后返回RESULT_OK，列表页据此刷新。
 */
public class AfterServiceListViewAdapter extends BaseAdapter {
	/** 打开申请售后页面的请求码 */
	private static final int REQUEST_APPLY = 198;

	private Activity context;
	private LayoutInflater inflater;
	private List<OrderModle> list;

	public AfterServiceListViewAdapter(Activity context, List<OrderModle> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_afterservice_order_row, null);
			holder = new ViewHolder();
			holder.tv_storeName = (TextView) convertView.findViewById(R.id.tv_storeName);
			holder.tv_orderNumber = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			holder.tv_buyTime = (TextView) convertView.findViewById(R.id.tv_buyTime);
			holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
			holder.ilv_goods = (MyListview) convertView.findViewById(R.id.ilv_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderModle modle = list.get(position);
		if (modle != null) {
			holder.tv_storeName.setText(modle.vendorName == null ? "" : modle.vendorName);
			holder.tv_orderNumber.setText(modle.orderNo == null ? "" : modle.orderNo);
			// The label is added only when a time is present; a null createDate shows an empty
			// string, not the bare label.
			holder.tv_buyTime.setText(modle.createDate == null ? "" : "下单时间：" + modle.createDate);
			// A new nested adapter over the order's details is built on each bind, so a recycled
			// row never keeps the previous order's goods.
			holder.ilv_goods.setAdapter(new WaitReceiveItemOrderListViewAdapter(context, modle.details));
		}

		// One listener is shared by the row and the button; it reads list.get(position) at click
		// time, so it opens whatever order is at that position then.
		View.OnClickListener applyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAfterServiceActivity(list.get(position));
			}
		};
		convertView.setOnClickListener(applyListener);
		holder.tv_apply.setOnClickListener(applyListener);
		// Taps on goods items open the same page; the item index i is ignored, so any goods item
		// selects the whole order.
		holder.ilv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				gotoAfterServiceActivity(list.get(position));
			}
		});
		return convertView;
	}

	/** 打开申请售后页面 */
	private void gotoAfterServiceActivity(OrderModle modle) {
		Intent intent = new Intent(context, AfterServiceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("modle", modle);
		intent.putExtras(bundle);
		// Called on the Activity given to the constructor, so that activity receives the result
		// under REQUEST_APPLY.
		context.startActivityForResult(intent, REQUEST_APPLY);
	}

	public static class ViewHolder {
		public TextView tv_storeName;
		public TextView tv_orderNumber;
		public TextView tv_buyTime;
		public TextView tv_apply;
		public MyListview ilv_goods;
	}
}

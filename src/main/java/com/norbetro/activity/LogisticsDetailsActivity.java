/*
 * Shows delivery details for the order passed in the "order" extra. logicDispose reads the order,
 * shows its number, and calls the inherited logistics method with the order's id and type. On
 * success, initData fills the delivery-person block and the status log list, switching between the
 * list and an empty hint. A failure leaves the screen unchanged.
 */
package com.norbetro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.LogisticsDetailsStatusListAdapter;
import com.norbetro.bean.LogisticsDetails;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.LogisticsDetailsRequestModle;
import com.norbetro.controler.activitycontroller.LogisticsDetailsActivityControler;

/**
 * 物流详情：extra "order"（OrderModle，含orderId、orderNo、orderType），显示配送人员和物流日志
 */
public class LogisticsDetailsActivity extends LogisticsDetailsActivityControler {

	private RelativeLayout _rl_left;
	private TextView _tv_title;
	private TextView _tv_orderNumber;
	private LinearLayout _ll_engineer;
	private TextView _tv_engineerName, _tv_engineerMobile, _tv_vendorName;
	private TextView _tv_empty;
	private ListView _lv_status;

	/**
	 * Stays null when the extra is missing or holds nothing under "order".
	 */
	private OrderModle _order;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_logistics_details);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		_ll_engineer = (LinearLayout) findViewById(R.id.ll_engineer);
		_tv_engineerName = (TextView) findViewById(R.id.tv_engineerName);
		_tv_engineerMobile = (TextView) findViewById(R.id.tv_engineerMobile);
		_tv_vendorName = (TextView) findViewById(R.id.tv_vendorName);
		_tv_empty = (TextView) findViewById(R.id.tv_empty);
		_lv_status = (ListView) findViewById(R.id.lv_status);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		_tv_title.setText("物流详情");
		if (getIntent() != null && getIntent().getExtras() != null) {
			_order = (OrderModle) getIntent().getExtras().getSerializable("order");
		}
		// Without an order, no request is made and only the title is set.
		if (_order == null) {
			return;
		}
		_tv_orderNumber.setText("订单号：" + (_order.orderNo == null ? "" : _order.orderNo));

		LogisticsDetailsRequestModle modle = new LogisticsDetailsRequestModle();
		modle.orderId = _order.orderId;
		// 订单类型没有时按普通订单查询
		modle.orderType = _order.orderType == null ? 1 : _order.orderType;
		// Results come back through this listener; onSuccess hands the details to initData, while
		// onFailure leaves the page showing the order number only.
		logistics(new LogisticsListener() {

			@Override
			public void onSuccess(LogisticsDetails details) {
				initData(details);
			}

			@Override
			public void onFailure() {

			}
		}, modle);
	}

	/**
	 * 显示配送人员和物流日志
	 */
	private void initData(LogisticsDetails details) {
		// Null details change nothing, so the engineer block and empty hint keep whatever
		// visibility the layout gave them.
		if (details == null) {
			return;
		}
		// The engineer block is hidden when no engineer is attached; a missing field still shows
		// its label, with an empty value.
		if (details.engineer != null) {
			_ll_engineer.setVisibility(View.VISIBLE);
			_tv_engineerName.setText("配送人员：" + (details.engineer.engineerName == null ? "" : details.engineer.engineerName));
			_tv_engineerMobile.setText("联系电话：" + (details.engineer.mobile == null ? "" : details.engineer.mobile));
			_tv_vendorName.setText("配送门店：" + (details.engineer.vendorName == null ? "" : details.engineer.vendorName));
		} else {
			_ll_engineer.setVisibility(View.GONE);
		}
		// A null or empty log list shows the empty hint in place of the list; otherwise a new
		// adapter is built on each call.
		if (details.logs != null && details.logs.size() > 0) {
			_tv_empty.setVisibility(View.GONE);
			_lv_status.setVisibility(View.VISIBLE);
			_lv_status.setAdapter(new LogisticsDetailsStatusListAdapter(this, details.logs));
		} else {
			_lv_status.setVisibility(View.GONE);
			_tv_empty.setVisibility(View.VISIBLE);
		}
	}
}

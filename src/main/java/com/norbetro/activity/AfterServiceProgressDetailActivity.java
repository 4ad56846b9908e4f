/*
 * Shows one after-sale order's progress: its goods in a horizontal list, its status log, and its
 * store, number, status, item count and reason text. logicDispose reads the "orderId" int extra
 * and calls the inherited serverorderLogs; the success callback stores the details and fills the
 * views in initData. The right button opens the return-method screen.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.LogisticsDetailsStatusListAdapter;
import com.norbetro.adapter.OrderGoodsListAdapter;
import com.norbetro.bean.ServerOrderDetials;
import com.norbetro.controler.activitycontroller.AfterServiceActivityControler;
import com.norbetro.view.HorizontalListView;
import com.norbetro.view.MyListview;

public class AfterServiceProgressDetailActivity extends AfterServiceActivityControler {

	private static final String TAG = "AddressesActivity";

	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private HorizontalListView _mListView;
	private MyListview _lv_status;
	private TextView _tv_name, _tv_orderNumber, _tv_orderStatus, _tv_totalCount, _tv_content;

	private ServerOrderDetials _detials;
	/**
	 * -1 means no order id was passed, and in that case no request is made.
	 */
	private int _orderId = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// The return-method screen is started without extras, so its request model stays null
			// there.
			startActivity(new Intent(this, AfterServiceGoBackMethodActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_afterserviceprogress_detail);

	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_lv_status = (MyListview) findViewById(R.id.lv_status);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		_tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
		_tv_totalCount = (TextView) findViewById(R.id.tv_totalCount);
		_tv_content = (TextView) findViewById(R.id.tv_content);

	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

	}

	@Override
	public void logicDispose() {
		if (getIntent() != null) {
			_orderId = getIntent().getIntExtra("orderId", -1);
			if (_orderId != -1) {
				serverorderLogs(_orderId, new LogListener() {

					@Override
					public void onSuccess(ServerOrderDetials datas) {
						_detials = datas;
						initData();
					}

					@Override
					public void onFailure() {

					}
				});
			}

		}
	}
	private void initData() {
		if (_detials != null) {
			// The goods list and the header fields both need detail; logs are bound even when
			// detail is null.
			if (_detials.detail != null) {
				_mListView.setAdapter(new OrderGoodsListAdapter(this, _detials.detail.details));
			}
			_lv_status.setAdapter(new LogisticsDetailsStatusListAdapter(this, _detials.logs));
			if (_detials.detail != null) {
				// Concatenating with an empty string turns a null field into the text "null"
				// rather than throwing.
				_tv_name.setText("" + _detials.detail.vendorName);
				_tv_orderNumber.setText("" + _detials.detail.orderNo);
				_tv_orderStatus.setText("" + _detials.detail.statusDesc);
				_tv_totalCount.setText("共" + (_detials.detail.proNum) + "件");
				// The reason and comment are joined with three spaces: reason "Broken" and comment
				// "Cracked" give "Broken   Cracked". With no reason the text starts with the
				// spaces, and with neither it is empty.
				String content = "";
				if (_detials.detail.serviceReason != null) {
					content = _detials.detail.serviceReason;
				}
				if (_detials.detail.serviceComment != null) {
					content += ("   " + _detials.detail.serviceComment);
				}
				_tv_content.setText(content + "");

			}
		}
	}

}

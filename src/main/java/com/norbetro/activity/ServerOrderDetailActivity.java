/*
 * Shows one after-sales service order. It reads an order id from the launching intent, requests
 * the order through serverOrderDetail and, on success, stores it in _detials and fills the goods
 * strip and the text fields in initData. The header buttons close the screen or open the
 * return-method screen. The log link opens the progress screen for the same id, and the cancel
 * button sends a cancel request for the loaded order. Cancel stays clickable only while the status
 * is "init", and a successful cancel disables it.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.OrderGoodsListAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.ServerOrder;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.controler.activitycontroller.AfterServiceActivityControler;
import com.norbetro.uitls.StringUtils;
import com.norbetro.view.HorizontalListView;

/**
 * 售后服务单详情
 */
public class ServerOrderDetailActivity extends AfterServiceActivityControler{
	private static final String	TAG	= "AddressesActivity";

	private RelativeLayout		_rl_left;

	private RelativeLayout		_rl_right;

	private HorizontalListView	_mListView;

	private TextView			_tv_name;

	private TextView			_tv_orderStatus;

	private TextView			_tv_orderlog;

	private TextView			_tv_orderNumber;

	private TextView			_tv_totalCount;

	private TextView			_tv_shopName;
	
	private TextView			_tv_time;

	private TextView			_tv_phone;

	private TextView			_tv_address;

	private TextView			_tv_reason;

	private TextView			_tv_des;

	private TextView			_tv_payMethod;

	private TextView			_tv_money;

	private TextView			_tv_needInvoice;

	private TextView			_tv_cancle;

	/**
	 * Loaded order. It stays null until the detail request succeeds, and a cancel tap does nothing
	 * while it is null.
	 */
	private ServerOrder			_detials;

	/**
	 * -1 means no id was passed in, and logicDispose then sends no request.
	 */
	private int					_orderId	= -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			startActivity(new Intent(ServerOrderDetailActivity.this, AfterServiceGoBackMethodActivity.class));
			break;
		case R.id.tv_orderlog:// 查看售后流程
			Intent intent = new Intent(this, AfterServiceProgressDetailActivity.class);
			intent.putExtra("orderId", _orderId);
			// The id passed here is the one read from the intent, so the progress screen can open
			// even before the detail has loaded.
			startActivityForResult(intent, 197);
			break;

		case R.id.tv_cancle:// 取消服务单
			if (_detials != null) {
				// The request carries the logged-in user's id and the loaded order's id.
				ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
				modle.userId = ApplicationEx.user.userId;
				modle.orderId = _detials.orderId;
				cancle(new CancleResultListener() {

					@Override
					public void onSuccess() {
						// After a successful cancel the listener is removed and the button greyed,
						// so the request cannot be sent twice. On failure nothing changes.
						_tv_cancle.setOnClickListener(null);
						_tv_cancle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
					}

					@Override
					public void onFailure() {

					}
				}, modle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_server_order_detail);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		_tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
		_tv_totalCount = (TextView) findViewById(R.id.tv_totalCount);
		_tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		_tv_time = (TextView) findViewById(R.id.tv_time);
		_tv_phone = (TextView) findViewById(R.id.tv_phone);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_tv_reason = (TextView) findViewById(R.id.tv_reason);
		_tv_des = (TextView) findViewById(R.id.tv_des);
		_tv_payMethod = (TextView) findViewById(R.id.tv_payMethod);
		_tv_money = (TextView) findViewById(R.id.tv_money);
		_tv_needInvoice = (TextView) findViewById(R.id.tv_needInvoice);
		_tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		_tv_orderlog = (TextView) findViewById(R.id.tv_orderlog);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		// Cancel is clickable from the start. initData later keeps or removes this listener
		// depending on the order status.
		_tv_cancle.setOnClickListener(this);
		_tv_orderlog.setOnClickListener(this);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});

	}

	@Override
	public void logicDispose() {
		if (getIntent() != null) {
			// A missing extra yields the -1 default, which skips the request.
			_orderId = getIntent().getIntExtra("orderId", -1);
			if (_orderId != -1) {
				// 请求数据
				serverOrderDetail(_orderId, new DetailListener() {

					@Override
					public void onSuccess(ServerOrder order) {
						_detials = order;
						initData();
					}

					// A failed request leaves _detials null and every field as the layout set it.
					@Override
					public void onFailure() {

					}
				});
			}
		}
	}

	private void initData() {
		if (_detials != null) {
			// The horizontal strip lists the goods held in the order's details.
			_mListView.setAdapter(new OrderGoodsListAdapter(ServerOrderDetailActivity.this, _detials.details));
			// 初始化数据
			if (_detials != null) {
				if(_detials.createDate != null){
					_tv_time.setText(_detials.createDate+"");
				}
				_tv_shopName.setText(_detials.vendorName+"");
				_tv_orderNumber.setText(_detials.orderNo + "");
				_tv_orderStatus.setText(_detials.statusDesc + "");
				// The item count sits inside a fixed phrase: for example, a proNum of 3 gives the
				// text 共3件.
				_tv_totalCount.setText("共" + _detials.proNum + "件");
				// A null or empty reason, a null comment and a null address each blank their field
				// rather than leaving stale text.
				if (!StringUtils.isEmpty(_detials.serviceReason)) {
					Log.e("_detials.serviceReason", _detials.serviceReason);
					_tv_reason.setText(_detials.serviceReason);
				}else {
					_tv_reason.setText("");
				}
				if (_detials.serviceComment != null) {
					_tv_des.setText(_detials.serviceComment+"");
				}else{
					_tv_des.setText("");
				}
				_tv_name.setText(_detials.receptName+"");
				_tv_phone.setText(_detials.receptPhone+ "");
				if (_detials.receptAddress != null) {
					_tv_address.setText(_detials.receptAddress+"");
				} else {
					_tv_address.setText("");
				}

				// payMode 1 shows online payment. Any other value, null included, shows cash on
				// delivery.
				if (_detials.payMode != null && _detials.payMode == 1) {// 支付方式
					_tv_payMethod.setText("线上支付");
				} else {
					_tv_payMethod.setText("货到付款");
				}

				_tv_money.setText(_detials.payAmount + "元");// 合计金额
				// needInvoice follows the same rule: 1 shows the invoice as issued, and anything
				// else, null included, shows it as not issued.
				if (_detials.needInvoice != null && _detials.needInvoice == 1) {// 是否索要发票
					_tv_needInvoice.setText("已开");
				} else {
					_tv_needInvoice.setText("未开");
				}
				// Only status init leaves cancel active and red-styled. Every other status
				// detaches the listener and greys the button.
				if (_detials.status.equals("init")) {
					_tv_cancle.setOnClickListener(this);
					_tv_cancle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
					_tv_cancle.setTextColor(getResources().getColor(R.color.text_color_red));
				} else {
					_tv_cancle.setOnClickListener(null);
					_tv_cancle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
					_tv_cancle.setTextColor(getResources().getColor(R.color.text_grey));
				}
			}
		}
	}
}

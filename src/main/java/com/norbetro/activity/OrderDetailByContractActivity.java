/*
 * Shows one order's details, fetched by the orderId intent extra, and drives the follow-up actions
 * on it. logicDispose asks the inherited serverOrderDetail for the order; its success callback
 * stores the result in _detials, then initData fills the views, maps displayStatus to orderType
 * through getItemViewType, and lets initFooterView label the two bottom buttons. onClick reads the
 * same orderType to decide what each button does, so labels and actions stay in step. A successful
 * delete, cancel or payment, or a child screen returning RESULT_OK, ends in goback, which closes
 * this screen with RESULT_OK for its caller.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.adapter.OrderGoodsListAdapter;
import com.norbetro.bean.AlipayModle;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.ServerOrder;
import com.norbetro.bean.WXModle;
import com.norbetro.bean.request.OrderPayALiRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.controler.activitycontroller.OrderDetailActivityControler;
import com.norbetro.uitls.PayUtils;
import com.norbetro.view.HorizontalListView;
import com.norbetro.wxapi.WXPayEntryActivity;

public class OrderDetailByContractActivity extends
		OrderDetailActivityControler {
	private static final String TAG = "AddressesActivity";

	private RelativeLayout _rl_left, _rl_right;
	private HorizontalListView _mListView;
	private TextView _tv_name, _tv_orderNumber, _tv_orderStatus, _tv_totalPay,
			_tv_creatTime, _tv_pay, _tv_distribution, _tv_receive, _tv_invoice,
			_tv_shopName, _tv_phone, _tv_address, _tv_left, _tv_right;
	private LinearLayout _ll_user_info;
	/**
	 * Stays -1 when the intent has no orderId, and then no detail request is made.
	 */
	private int _orderId = -1;
	/**
	 * Holds getItemViewType's result, 0 to 3; it is -1 until the detail arrives, so button taps
	 * before then match no case and do nothing, which also keeps the still-null _detials from
	 * being read.
	 */
	private int orderType = -1;
	/**
	 * Set only in the detail success callback; every button action reads its order fields from
	 * here.
	 */
	private ServerOrder _detials;

	/**
	 * These four values equal the literal cases 0 to 3 used in onClick and initFooterView.
	 */
	private static final int TYPE_OTHER = 0;// 其他
	private static final int TYPE_WAIT_PAY = TYPE_OTHER + 1;// 待支付
	private static final int TYPE_WAIT_RECIVE = TYPE_OTHER + 2;// 待收货
	private static final int TYPE_WAIT_COMMENT = TYPE_OTHER + 3;// 已完成待评价

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		case R.id.tv_orderlog:// 售后服务进度
			Intent intent = new Intent(this,
					AfterServiceProgressDetailActivity.class);
			intent.putExtra("orderId", _orderId);
			// Started for a result so that a RESULT_OK from the progress screen reaches
			// onActivityResult and closes this screen too.
			startActivityForResult(intent, 197);
			break;
		case R.id.rl_right:
			startActivity(new Intent(this,
					AfterServiceGoBackMethodActivity.class));
			break;
		case R.id.tv_right:
			// Each case performs what initFooterView wrote on this button for the same orderType.
			switch (orderType) {
			case 0:// 删除订单
				ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
				modle.orderId = _detials.orderId;
				// Only a successful delete closes the screen; otherwise it stays open.
				deleteOrder(new DeleteListener() {
					@Override
					public void onSuccess() {
						goback();
					}
				}, modle);
				break;
			case 1:// 支付
				OrderPayALiRequestModle payModle = new OrderPayALiRequestModle();
				payModle.orderIds = new int[] { _detials.orderId };
				payModle.createIp = PayUtils.getLocalIpAddress(this);
				// The nonce is generated once and used both in the request model and in the WeChat
				// payment call, so both carry the same value.
				final String radom = PayUtils.genNonceStr();
				payModle.nonceStr = radom;
				PayUtils.showPayDialog(this, new PayUtils.PayResultListener() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onFailed() {
					}
				}, new PayUtils.PayTypeChooseListener() {
					@Override
					public void aLiPayOnClick() {
						// Alipay branch: fetch Alipay order data from the server with payModle,
						// hand it to PayUtils.aliPay, and close the screen only when payment
						// reports success.
						getAliPayData(new AliPayListener() {

							@Override
							public void onSuccess(AlipayModle aliPay) {
								PayUtils.aliPay(OrderDetailByContractActivity.this,
										aliPay, new PayUtils.PayResultListener() {
											@Override
											public void onSuccess() {
												goback();
											}

											@Override
											public void onFailed() {
											}
										});
							}

							@Override
							public void onFailure() {
							}
						}, payModle);

					}

					@Override
					public void wxPayOnClick() {
						// Shared with WXPayEntryActivity through its static field before the
						// WeChat data request starts.
						WXPayEntryActivity.orderId = _detials.orderId;
						getWXPayData(new WXPayListener() {

							@Override
							public void onSuccess(WXModle wxModle) {
								PayUtils.wxPay(OrderDetailByContractActivity.this,
										wxModle, new PayUtils.PayResultListener() {

											@Override
											public void onSuccess() {
												goback();
											}

											@Override
											public void onFailed() {
											}
										}, radom);
							}

							@Override
							public void onFailure() {

							}
						}, payModle);
					}
				}, _detials.payAmount, 0D);
				break;
			case 2:// 查看物流
				gotoLogicPage();
				break;
			case 3:// 去评价；已评价时查看物流
				// Worked case: commentStatus 1 opens logistics, while null or 0 opens the comment
				// page; the test is the same as in initFooterView, so the action matches the
				// label.
				if (_detials.commentStatus != null
						&& _detials.commentStatus != 0) {
					gotoLogicPage();
				} else {
					gotoCommentPage();
				}
				break;
			}
			break;
		case R.id.tv_left:
			// Only orderType 1 (cancel) and orderType 3 without a comment (logistics) show this
			// button.
			switch (orderType) {
			case 1:// 取消订单
				ServerOrderProgressRequestModle modelcancle = new ServerOrderProgressRequestModle();
				modelcancle.orderId = _detials.orderId;
				cancleOrder(new CancleResultListener() {
					@Override
					public void onSuccess() {
						goback();
					}

					@Override
					public void onFailure() {

					}
				}, modelcancle);
				break;
			case 3:// 查看物流
				gotoLogicPage();
				break;
			}
			break;
		}
	}

	/**
	 * Passes only orderId, orderNo and orderType in an OrderModle under the key "order"; started
	 * without a result, so coming back from logistics never closes this screen.
	 */
	private void gotoLogicPage() {
		Intent intent = new Intent(this, LogisticsDetailsActivity.class);
		Bundle bundle = new Bundle();
		OrderModle modle = new OrderModle();
		modle.orderId = _detials.orderId;
		modle.orderNo = _detials.orderNo;
		modle.orderType = _detials.orderType;
		bundle.putSerializable("order", modle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Carries vendorId and the goods list in addition to the logistics fields; request code 195
	 * lets a RESULT_OK from the comment screen close this one.
	 */
	private void gotoCommentPage() {
		Intent intent = new Intent(this, CommentActivity.class);
		OrderModle modle = new OrderModle();
		modle.vendorId = _detials.vendorId;
		modle.orderId = _detials.orderId;
		modle.orderNo = _detials.orderNo;
		modle.details = _detials.details;
		modle.orderType = _detials.orderType;// 订单的类型
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", modle);
		intent.putExtras(bundle);
		startActivityForResult(intent, 195);
	}

	/**
	 * Common exit after a successful delete, cancel, payment or child result; the caller gets
	 * RESULT_OK with no extras.
	 */
	private void goback() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_orderdetail_byconstract);

	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_tv_name = (TextView) findViewById(R.id.tv_name);
		_tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		_tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
		_tv_totalPay = (TextView) findViewById(R.id.tv_totalPay);
		_tv_creatTime = (TextView) findViewById(R.id.tv_creatTime);
		_tv_pay = (TextView) findViewById(R.id.tv_pay);
		_tv_distribution = (TextView) findViewById(R.id.tv_distribution);
		_tv_receive = (TextView) findViewById(R.id.tv_receive);
		_tv_invoice = (TextView) findViewById(R.id.tv_invoice);
		_tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		_ll_user_info = (LinearLayout) findViewById(R.id.ll_user_info);
		_tv_phone = (TextView) findViewById(R.id.tv_phone);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_tv_left = (TextView) findViewById(R.id.tv_left);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		// Registered here and unregistered in onDestroy, where the null check covers a screen that
		// never got this far.
		registeRecevier();// 注册广播
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_right.setOnClickListener(this);
		_tv_left.setOnClickListener(this);
		findViewById(R.id.tv_orderlog).setOnClickListener(this);
		// Taps on items of the goods strip are accepted but do nothing.
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public void logicDispose() {
		if (getIntent() != null) {
			_orderId = getIntent().getIntExtra("orderId", -1);
			if (_orderId != -1) {
				// initData runs only from the success callback; on failure the views keep their
				// layout defaults and orderType stays -1.
				serverOrderDetail(_orderId, new DetailListener() {
					@Override
					public void onSuccess(ServerOrder detials) {
						_detials = detials;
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
			// Goods are shown in a horizontal strip through OrderGoodsListAdapter.
			_mListView.setAdapter(new OrderGoodsListAdapter(this, _detials.details));
			if (_detials != null) {
				_tv_shopName.setText("门店：" + _detials.vendorName);
				_tv_orderNumber.setText("订单号：" + _detials.orderNo);
				_tv_orderStatus.setText(_detials.statusDesc + "");
				_tv_name.setText(_detials.receptName + "");
				_tv_phone.setText(_detials.receptPhone + "");
				_tv_address.setText(_detials.receptAddress + "");
				if (_detials.payAmount != null) {
					_tv_totalPay.setText("￥" + _detials.payAmount);
				} else {
					_tv_totalPay.setText("");
				}
				if (_detials.createDate != null) {
					_tv_creatTime.setText("下单时间: " + _detials.createDate);
				}
				// The recipient block with name, phone and address shows only for the
				// store-delivery pick type; any other or missing pickType hides it.
				if (_detials.pickType != null
						&& _detials.pickType.equals("门店配送")) {
					_ll_user_info.setVisibility(View.VISIBLE);
				} else {
					_ll_user_info.setVisibility(View.GONE);
				}
				// 支付方式
				// 配送方式
				// 配送时间
				// 发票
				if (_detials.payStatus == 0) {
					// payStatus 0 is shown as cash on delivery, any other value as already paid.
					_tv_pay.setText("货到付款");
				} else {
					_tv_pay.setText("已支付");
				}
				if (_detials.pickType != null) {
					_tv_distribution.setText(_detials.pickType);
				}
				if (_detials.arriveDate != null) {
					_tv_receive.setText(_detials.arriveDate);
				}
				// needInvoice 0 shows that no invoice is needed; otherwise the invoice text is
				// shown only when present, else the layout default stays.
				if (_detials.needInvoice == 0) {
					_tv_invoice.setText("不需要发票");
				} else if (_detials.invoiceContent != null) {
					_tv_invoice.setText(_detials.invoiceContent);
				}
			}
			// Example: displayStatus 4 gives 2, so the footer shows only the logistics button and
			// onClick sends it to gotoLogicPage.
			orderType = getItemViewType();// 记录下订单的信息
			initFooterView();// 初始化底部
		}
	}

	private void initFooterView() {
		switch (orderType) {// 右边：删除订单|支付|查看物流|去评价;左边：取消订单|查看物流
		case 0:// 未知：删除订单
			_tv_left.setVisibility(View.GONE);
			_tv_right.setVisibility(View.VISIBLE);
			_tv_right.setText("  删除订单  ");
			break;
		case 1:// 待支付：取消订单|支付
			_tv_left.setVisibility(View.VISIBLE);
			_tv_right.setVisibility(View.VISIBLE);
			_tv_left.setText("  取消订单  ");
			_tv_right.setText("    支付    ");
			break;
		case 2:// 待收货：查看物流
			_tv_left.setVisibility(View.GONE);
			_tv_right.setVisibility(View.VISIBLE);
			_tv_right.setText("  查看物流  ");
			break;
		case 3:// 待评价：查看物流|去评价
			// An order already commented on (non-null, non-zero) keeps one logistics button on the
			// right; otherwise logistics moves to the left and the right becomes the comment
			// button, as onClick's case 3 expects on both sides.
			if (_detials.commentStatus != null
					&& _detials.commentStatus != 0) {
				_tv_left.setVisibility(View.GONE);
				_tv_right.setVisibility(View.VISIBLE);
				_tv_right.setText("  查看物流  ");
			} else {
				_tv_left.setVisibility(View.VISIBLE);
				_tv_right.setVisibility(View.VISIBLE);
				_tv_left.setText("  查看物流  ");
				_tv_right.setText("    去评价    ");
			}
			break;
		}
	}

	/***
	 * 根据 displayStatus 获取当前订单的类型 <br/>
	 * 1 待支付<br/>
	 * 2、4、5 待收货<br/>
	 * 6 待评价<br/>
	 * 其他 TYPE_OTHER<br/>
	 */
	public int getItemViewType() {
		if (_detials.displayStatus == 1) {
			return TYPE_WAIT_PAY;
		} else if (_detials.displayStatus == 2
				|| _detials.displayStatus == 4
				|| _detials.displayStatus == 5) {
			return TYPE_WAIT_RECIVE;
		} else if (_detials.displayStatus == 6) {
			return TYPE_WAIT_COMMENT;
		}
		return TYPE_OTHER;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child returning RESULT_OK, whatever the request code, closes this screen with
		// RESULT_OK as well, passing the result up to the caller.
		if (resultCode == RESULT_OK) {
			goback();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Finishes this screen only when the received action equals Constants.CHANGE_ADDRESS; other
	 * actions are ignored.
	 */
	class MyBoradCastRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Constants.CHANGE_ADDRESS)) {
				OrderDetailByContractActivity.this.finish();
			}
		}

	}

	private MyBoradCastRecevier myBoradCastRecevier;

	private void registeRecevier() {
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constants.PAYRESULT);
		registerReceiver(myBoradCastRecevier, filter1);
	}

	@Override
	public void onDestroy() {
		if (myBoradCastRecevier != null) {
			unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}
}

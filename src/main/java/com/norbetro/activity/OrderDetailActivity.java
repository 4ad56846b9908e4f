/*
 * Shows one order, fetched by the "orderId" intent extra, and offers the actions that fit its
 * status. logicDispose requests the detail through the controller. When it arrives, initData fills
 * the text views and the goods strip, getItemViewType sorts the order into one of four footer
 * types, and initFooterView labels and shows the two footer buttons for that type. onClick then
 * routes footer taps on the same orderType to delete, pay by Alipay or WeChat, cancel, view
 * logistics or comment. Completed actions end through goback, which returns RESULT_OK to the
 * caller, and results from the comment and order-log screens are passed on the same way.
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

public class OrderDetailActivity extends OrderDetailActivityControler {
	private RelativeLayout _rl_left,_rl_right;
	private static final String TAG = "AddressesActivity";
	private TextView _tv_left,_tv_right,_tv_remind;
	private TextView _tv_name,_tv_orderNumber,_tv_orderStatus,_tv_pay,_tv_distribution,_tv_receive,_tv_invoice,_tv_shopName,_tv_address;
	private TextView _tv_phone;
	private LinearLayout _ll_user_info;
	private HorizontalListView _mListView;
	/**
	 * Stays -1 when the intent lacks the extra; then no detail is requested, and the order-log
	 * screen receives -1.
	 */
	private int _orderId = -1;
	private ServerOrder _detials;
	/**
	 * Footer types returned by getItemViewType; they decide both the footer labels and what the
	 * footer taps do.
	 */
	private static final int TYPE_OTHER = 0;
	private static final int TYPE_WAIT_PAY = 1;
	private static final int TYPE_WAIT_RECIVE = 2;
	private static final int TYPE_WAIT_COMMENT = 3;
	/**
	 * Remains -1 until the detail has loaded, so footer taps before then fall to the default
	 * branches and do nothing.
	 */
	private int orderType = -1;
	private MyBoradCastRecevier myBoradCastRecevier;
	
	/**
	 * 物流
	 */
	private void gotoLogicPage() {
		Intent intent = new Intent(OrderDetailActivity.this,LogisticsDetailsActivity.class);
		Bundle bundle = new Bundle();
		OrderModle modle = new OrderModle();
		// Only the id, number and type are copied into the OrderModle passed as the serializable
		// "order" extra.
		modle.orderId = _detials.orderId;
		modle.orderNo = _detials.orderNo;
		modle.orderType = _detials.orderType;
		bundle.putSerializable("order", modle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 去评论页面
	 */
	private void gotoCommentPage() {
		Intent intent = new Intent(OrderDetailActivity.this,CommentActivity.class);
		OrderModle modle = new OrderModle();
		modle.vendorId = _detials.vendorId;
		modle.orderId = _detials.orderId;
		modle.orderNo = _detials.orderNo;
		modle.details = _detials.details;
		modle.orderType = _detials.orderType;
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", modle);
		intent.putExtras(bundle);
		// Started for a result so that a RESULT_OK from the comment screen reaches
		// onActivityResult and closes this screen too.
		startActivityForResult(intent,195);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			startActivity(new Intent(OrderDetailActivity.this,AfterServiceGoBackMethodActivity.class));
			break;
		case R.id.tv_right:
			// The same button means a different action for each order type, matching the labels
			// set in initFooterView.
			switch (orderType) {
			case TYPE_OTHER:
				ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
				modle.orderId = _detials.orderId;
				// Deleting closes this screen with RESULT_OK once deleteOrder reports success.
				deleteOrder(new DeleteListener() {
					
					@Override
					public void onSuccess() {
						goback();
					}
				}, modle);
				break;
			case TYPE_WAIT_PAY:
				OrderPayALiRequestModle payModle = new OrderPayALiRequestModle();
				// Payment requests take an array of order ids; this screen fills it with exactly
				// its own order.
				int[] orderIds = new int[1];
				orderIds[0] = _detials.orderId;
				payModle.orderIds = orderIds;
				
				payModle.createIp=PayUtils.getLocalIpAddress(this); 
				// Kept in a final local because the WeChat callback below passes the same nonce to
				// PayUtils.wxPay as the one placed in the request.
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
						getAliPayData(new AliPayListener() {
							
							@Override
							public void onSuccess(AlipayModle alipayModle) {
								PayUtils.aliPay(OrderDetailActivity.this, alipayModle, new PayUtils.PayResultListener() {
									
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
						getWXPayData(new WXPayListener() {
							
							@Override
							public void onSuccess(WXModle wxModle) {
								//使用微信支付。将订单号保存到WXPayEntryActivity
								WXPayEntryActivity.orderId = _detials.orderId;
								PayUtils.wxPay(OrderDetailActivity.this, wxModle, new PayUtils.PayResultListener() {
									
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
				}, _detials.payAmount,0);
				
				break;
			case TYPE_WAIT_RECIVE:
				gotoLogicPage();
				break;
			case TYPE_WAIT_COMMENT:
				// A non-null, non-zero commentStatus marks the order as already commented, so the
				// button only opens logistics.
				if (_detials.commentStatus != null && _detials.commentStatus != 0) {
					gotoLogicPage();
				} else {
					gotoCommentPage();
				}
				break;
			default:
				break;
			}
			
			break;
		case R.id.tv_left:
			switch (orderType) {
			case TYPE_WAIT_COMMENT:
				gotoLogicPage();
				break;
			case TYPE_WAIT_PAY:
				ServerOrderProgressRequestModle modle1 = new ServerOrderProgressRequestModle();
				modle1.orderId = _detials.orderId;
				// Cancelling an order that is waiting for payment closes the screen on success; a
				// failure leaves it open and shows nothing.
				cancleOrder(new CancleResultListener() {
					
					@Override
					public void onSuccess() {
						goback();
					}
					
					@Override
					public void onFailure() {
						
					}
				}, modle1);
			default:
				break;
			}
			
			break;
		case R.id.tv_orderlog:
			Intent intent = new Intent(OrderDetailActivity.this,AfterServiceProgressDetailActivity.class);
			intent.putExtra("orderId", _orderId);
			startActivityForResult(intent,197);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Single exit for completed actions, so the caller's onActivityResult sees RESULT_OK.
	 */
	private void goback(){
		Intent intent = new Intent();  
        setResult(RESULT_OK, intent);  
		finish();
	}
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_order_detail);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mListView = (HorizontalListView) findViewById(R.id.mListView);
		_tv_name  = (TextView) findViewById(R.id.tv_name);
		_tv_orderNumber  = (TextView) findViewById(R.id.tv_orderNumber);
		_tv_orderStatus  = (TextView) findViewById(R.id.tv_orderStatus);
		_tv_pay  = (TextView) findViewById(R.id.tv_pay);
		_tv_distribution  = (TextView) findViewById(R.id.tv_distribution);
		_tv_receive  = (TextView) findViewById(R.id.tv_receive);
		_tv_invoice  = (TextView) findViewById(R.id.tv_invoice);
		_tv_shopName  = (TextView) findViewById(R.id.tv_shopName);
		_ll_user_info  = (LinearLayout) findViewById(R.id.ll_user_info);
		_tv_phone  = (TextView) findViewById(R.id.tv_phone);
		_tv_address  = (TextView) findViewById(R.id.tv_address);
		_tv_left  = (TextView) findViewById(R.id.tv_left);
		_tv_right  = (TextView) findViewById(R.id.tv_right);
		_tv_remind = (TextView) findViewById(R.id.tv_remind);
		// The receiver is registered here and released in onDestroy.
		registeRecevier();
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_right.setOnClickListener(this);
		_tv_left.setOnClickListener(this);
		findViewById(R.id.tv_orderlog).setOnClickListener(this);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			}
		});
	}

	@Override
	public void logicDispose() {
		if (getIntent() != null) {
			_orderId = getIntent().getIntExtra("orderId", -1);
			if (_orderId != -1) {
				serverOrderDetail(_orderId, new DetailListener() {
					
					@Override
					public void onSuccess(ServerOrder order) {
						_detials = order;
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
			_mListView.setAdapter(new OrderGoodsListAdapter(this, _detials.details));
			if (_detials != null) {
				_tv_shopName.setText("门店："+_detials.vendorName);
				_tv_orderNumber.setText("订单号："+_detials.orderNo);
				_tv_orderStatus.setText(""+_detials.statusDesc);
				_tv_name.setText(""+_detials.receptName);
				_tv_phone.setText(""+_detials.receptPhone);
				_tv_address.setText(""+_detials.receptAddress);
				
				// The receiver block (name, phone, address) is shown only when the pick type
				// equals the store-delivery label; a null pick type hides it.
				if (_detials.pickType != null && _detials.pickType.equals("门店配送")) {
					_ll_user_info.setVisibility(View.VISIBLE);
				} else {
					_ll_user_info.setVisibility(View.GONE);
				}
				
				// Any payStatus other than 0 is shown as paid.
				if (_detials.payStatus == 0) {
					_tv_pay.setText("未支付");
				} else {
					_tv_pay.setText("已支付");
				}
				if (_detials.pickType != null) {
					_tv_distribution.setText(_detials.pickType);
				}
				if (_detials.arriveDate != null) {
					_tv_receive.setText(_detials.arriveDate);
				}
				// needInvoice 0 shows the no-invoice text. Otherwise the invoice content is shown
				// when present, and the layout text stays when it is null.
				if (_detials.needInvoice == 0) {
					_tv_invoice.setText("不需要发票");
				} else if (_detials.invoiceContent != null){
					_tv_invoice.setText(_detials.invoiceContent);
				}
				
				
			}
			// The type is computed only after _detials is set, since getItemViewType reads it
			// without a null check.
			orderType = getItemViewType();
			initFooterView();
		}
	}
	
	private void initFooterView(){
		switch (orderType) {
		case TYPE_OTHER:
			_tv_left.setVisibility(View.GONE);
			_tv_right.setVisibility(View.VISIBLE);
			_tv_right.setText("  删除订单  ");
			break;
		case TYPE_WAIT_PAY:
			_tv_left.setVisibility(View.VISIBLE);
			_tv_right.setVisibility(View.VISIBLE);
			/*
			 * 库存
			 */
			if (_detials.isOutOfStock()) {
				_tv_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
				_tv_right.setOnClickListener(null);
				_tv_right.setTextColor(getResources().getColor(R.color.text_grey));
				_tv_remind.setVisibility(View.VISIBLE);
			} else {
				_tv_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
				_tv_right.setOnClickListener(this);
				_tv_right.setTextColor(getResources().getColor(R.color.text_red));
			}
			_tv_left.setText("  取消订单  ");
			_tv_right.setText("    支    付    ");
			break;
		case TYPE_WAIT_RECIVE:
			_tv_left.setVisibility(View.GONE);
			_tv_right.setVisibility(View.VISIBLE);
			_tv_right.setText("  查看物流  ");
			break;
		case TYPE_WAIT_COMMENT:
			// Mirrors the check in onClick: once the order is commented, only the logistics button
			// remains. Before that, the left button shows logistics and the right one opens the
			// comment page.
			if (_detials.commentStatus != null && _detials.commentStatus!= 0) {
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
		default:
			break;
		}
		
	}
	public int getItemViewType() {
		// displayStatus 1 is checked first and means waiting for payment. 2, 4 and 5 mean waiting
		// for receipt, 6 means waiting for a comment, and any other value falls to TYPE_OTHER; for
		// example, displayStatus 3 gives a lone delete button.
		if (_detials.displayStatus != 1) {
			
		} else {
			return TYPE_WAIT_PAY;
		}
		
		if (_detials.displayStatus == 2 || _detials.displayStatus == 4 || _detials.displayStatus == 5) {//待收货
			return TYPE_WAIT_RECIVE;
		}
		
		if (_detials.displayStatus == 6) {
			return TYPE_WAIT_COMMENT;
		}
		
		return TYPE_OTHER;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from a child screen, whether the comment page (195) or the order log
		// (197), also closes this screen with RESULT_OK; the request code is not checked.
		if (resultCode == RESULT_OK) {
			goback();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void registeRecevier(){
		/**
		 * 廣播
		 */
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter payFilter = new IntentFilter();
		// The filter subscribes to the Constants.PAYRESULT action.
		payFilter.addAction(Constants.PAYRESULT);
		registerReceiver(myBoradCastRecevier, payFilter);
	}

	@Override
	public void onDestroy() {
		// Null when initView never ran, in which case nothing was registered.
		if (myBoradCastRecevier != null) {
			unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}
	/**
	 * 广播接收器
	 */
	class MyBoradCastRecevier extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The screen closes only for intents whose action equals Constants.CHANGE_ADDRESS.
			if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) {
				OrderDetailActivity.this.finish();
			}
		}
		
	}
}

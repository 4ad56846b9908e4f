/*
 * Shows the outcome of placing or paying for an order and sends the user onward. logicDispose
 * reads the type, result, order id and payListFlag extras, then initDatas sets title, message and
 * icon for the four order types. On success with a positive order id it asks the parent controller
 * for gifts and reveals the gift row only for a non-empty list; a child returning RESULT_OK hides
 * that row again. Where the main button leads depends on both type and result.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.Gift;
import com.norbetro.controler.activitycontroller.OrderResultActivityControler;

import java.util.List;

public class OrderResultActivity extends OrderResultActivityControler {
	public static final String ORDER_RESULT="orderResult";
	public static final String ORDER_TYPE="orderType";
	/**
	 * Values expected in the ORDER_TYPE extra; initDatas and onClick compare against them.
	 */
	public static final int ORDER_TYPE_NORMAL = 1;// 普通
	public static final int ORDER_TYPE_BOOK = 2;// 预订单
	public static final int ORDER_TYPE_CONTRACT = 3;// 合同
	public static final int ORDER_TYPE_CARRIES = 4;
	/**
	 * Values expected in the ORDER_RESULT extra; initDatas shows any value other than
	 * ORDER_RESULT_S as failure.
	 */
	public static final int ORDER_RESULT_S = 1;// 成功
	public static final int ORDER_RESULT_F = 2;// 失败

	private RelativeLayout _rl_left;
	private Button _btn_content;
	private TextView _tv_title, _tv_content;
	private ImageView _iv_status;
	private LinearLayout _ll_gift;

	/**
	 * Both stay -1 when either extra is missing; then no text is set and the main button matches
	 * no case.
	 */
	private int _orderType = -1;
	private int _orderResult = -1;
	private boolean payListFlag=false;
	private int _orderId = -1 ;
	private List<Gift> _giftList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		case R.id.btn_content:// 去查看//返回
			// Normal and contract orders open the same order list, with 3 on success and 2 on
			// failure; a booking success opens the booking list while a booking failure just
			// closes; carries orders open their list whatever the result.
			switch (_orderType) {
			case ORDER_TYPE_NORMAL:
				switch (_orderResult) {
				case ORDER_RESULT_S:
					gotoMyOrderActivity(this, 3,payListFlag);
					finish();
					break;
				case ORDER_RESULT_F:
					gotoMyOrderActivity(this, 2,payListFlag);
					finish();
					break;
				}
				break;
			case ORDER_TYPE_BOOK:
				switch (_orderResult) {
				case ORDER_RESULT_S:
					gotoBookingOrderListActivity(this);
					finish();
					break;
				case ORDER_RESULT_F:
					finish();
					break;
				}
				break;
			case ORDER_TYPE_CONTRACT:
				switch (_orderResult) {
				case ORDER_RESULT_S:
					gotoMyOrderActivity(this, 3,payListFlag);
					finish();
					break;
				case ORDER_RESULT_F:
					gotoMyOrderActivity(this, 2,payListFlag);
					finish();
					break;
				}
				break;
			case ORDER_TYPE_CARRIES:
				gotoCarriesOrderListActivity(this);
				finish();
				break;
			}
			break;
		case R.id.ll_gift:// 礼物
			// _giftList is set by the gift callback, and the row is made visible only after it
			// returns a non-empty list.
			gotoGiftReceiveActivity(this, _giftList,_orderId);
			break;
		}

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_order_result);
		// Views are looked up right after setContentView, the first point where findViewById can
		// find them; initView is left empty.
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_tv_title = (TextView) findViewById(R.id.tv_title);//顶部栏title
		_iv_status = (ImageView) findViewById(R.id.iv_status);//图标
		_tv_content = (TextView) findViewById(R.id.tv_content);
		_btn_content = (Button) findViewById(R.id.btn_content);
		_ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_btn_content.setOnClickListener(this);
		_ll_gift.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {
		// Both extras must be present; payListFlag and orderId are optional and default to false
		// and -1.
		if (getIntent().hasExtra(ORDER_RESULT)&& getIntent().hasExtra(ORDER_TYPE)) {
			payListFlag=getIntent().getBooleanExtra("payListFlag", false);
			_orderType = getIntent().getIntExtra(ORDER_TYPE, -1);
			_orderResult = getIntent().getIntExtra(ORDER_RESULT, -1);
			_orderId=getIntent().getIntExtra("orderId", -1);
			initDatas();
		}
		// Runs outside the extras check, but _orderId stays -1 without extras, so no gift request
		// is made then; a failed result skips it too.
		if(_orderId>0&&_orderResult==ORDER_RESULT_S){
			//获取礼物
			getGift(_orderId, new GiftListener() {
				
				@Override
				public void onSuccess(List<Gift> gifts) {
					_giftList=gifts;
					if(_giftList!=null&&_giftList.size()>0){
						_ll_gift.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFailure() {
					
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, such as the return from the gift screen, hides the gift row so it can't
		// be opened again.
		switch (resultCode) {
		case RESULT_OK://礼物领完后的返回
			if(_ll_gift.getVisibility()==View.VISIBLE){
				_ll_gift.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	private void initDatas() {
		if (_orderType == ORDER_TYPE_NORMAL) {
			_tv_title.setText("订单支付结果");
			if (_orderResult == ORDER_RESULT_S) {
				_tv_content.setText("支付成功!");
				_iv_status.setImageResource(R.drawable.icon_order_s);
			} else {
				_tv_content.setText("支付失败!");
				_iv_status.setImageResource(R.drawable.icon_order_e);
			}
		} else if (_orderType == ORDER_TYPE_BOOK) {
			_tv_title.setText("预订结果");
			if (_orderResult == ORDER_RESULT_S) {
				_tv_content.setText("预订成功!");
				_iv_status.setImageResource(R.drawable.icon_order_s);
			} else {
				_tv_content.setText("预订失败!");
				_iv_status.setImageResource(R.drawable.icon_order_e);
			}
		} else if (_orderType == ORDER_TYPE_CONTRACT) {
			_tv_title.setText("订单预约结果");
			if (_orderResult == ORDER_RESULT_S) {
				_tv_content.setText("预约成功!");
				_iv_status.setImageResource(R.drawable.icon_order_s);
			} else {
				_tv_content.setText("预约失败!");
				_iv_status.setImageResource(R.drawable.icon_order_e);
			}
		} else if (_orderType == ORDER_TYPE_CARRIES) {
			_tv_title.setText("订单预约结果");
			if (_orderResult == ORDER_RESULT_S) {
				_tv_content.setText("预约成功!");
				_iv_status.setImageResource(R.drawable.icon_order_s);
			} else {
				_tv_content.setText("预约失败!");
				_iv_status.setImageResource(R.drawable.icon_order_e);
			}
		}
	}
}

/*
 * Lets the user pick how to pay for a single order, either online (payMethod 1) or cash on
 * delivery (0), and hands the choice back to the calling activity. logicDispose reads the order
 * and any earlier choice from the intent, then initDatas hides the buttons the product type does
 * not allow and highlights the current choice. onClick keeps payMethod and the red/grey button
 * styles in step, and the commit action returns the value as the "payMethod" extra. A value of -1
 * means nothing has been picked yet.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norbetro.R;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.controler.activitycontroller.EditPasswordActivityControler;

/**
 * @描述： 支付方式Activity
 */
public class ChoosePayMethodBySingleActivity extends EditPasswordActivityControler{

	private RelativeLayout _rl_left;
	private TextView _tv_commit;
	private Button _btn_pay_1,_btn_pay_3,_btn_pay_online1,_btn_pay_online2;
	private ImageView _iv_image;
	private LinearLayout _ll_01,_ll_02,_ll_03;
	
	private PreOrderSaveModle _orderConfirm;
	private int type;
	/**
	 * -1 means no choice; it stays -1 unless the intent carries "payMode" or a pay button is
	 * tapped, and a -1 on commit returns no result data.
	 */
	private int payMethod = -1;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.btn_pay_online1://网上支付
				// The guard skips restyling when the already chosen button is tapped again; each
				// branch turns the chosen button red and the other grey, the same pair of styles
				// initDatas applies.
				if(payMethod != 1){
					payMethod = 1;
					_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
					_btn_pay_1.setTextColor(getResources().getColor(R.color.text_black));
					_btn_pay_online1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
					_btn_pay_online1.setTextColor(getResources().getColor(R.color.text_color_red));
				}
				break;
			case R.id.btn_pay1://货到付款
				if(payMethod != 0){
					payMethod = 0;
					_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
					_btn_pay_1.setTextColor(getResources().getColor(R.color.text_color_red));
					_btn_pay_online1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
					_btn_pay_online1.setTextColor(getResources().getColor(R.color.text_black));
				}
				break;
			case R.id.tv_commit:
				// With no choice made, setResult is never called, so the caller gets Android's
				// default RESULT_CANCELED and no intent data; finish runs in both cases.
				if(payMethod != -1){
					Intent intent = new Intent();
					intent.putExtra("payMethod", payMethod);
					setResult(RESULT_OK, intent);
				}
				finish();
				break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_paymethod_single);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout)findViewById(R.id.rl_left);
		_iv_image = (ImageView) findViewById(R.id.iv_image);
		_tv_commit = (TextView) findViewById(R.id.tv_commit);
		_btn_pay_1 = (Button)findViewById(R.id.btn_pay1);
		_btn_pay_online1 = (Button)findViewById(R.id.btn_pay_online1);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_btn_pay_1.setOnClickListener(this);
		_btn_pay_online1.setOnClickListener(this);
		_tv_commit.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		if(getIntent().getExtras() != null){
			if(getIntent().getExtras().containsKey("_goods")){
				_orderConfirm = (PreOrderSaveModle) getIntent().getExtras().getSerializable("_goods");
				type = _orderConfirm.product.type;
				// The earlier choice arrives under "payMode" while the result goes back under
				// "payMethod"; it is read only when "_goods" is present, otherwise payMethod stays
				// -1.
				payMethod = getIntent().getIntExtra("payMode", -1);
			}
		}
		initDatas();
	}
	
	private void initDatas(){
		// type is 0 when no order was passed, but the _orderConfirm check then skips this block
		// and both buttons keep their layout visibility. Types 1 and 2 offer cash on delivery
		// only; other values change nothing here.
		if(type != -1 && _orderConfirm != null){
			if(type == 0){
				_btn_pay_1.setVisibility(View.VISIBLE);
				_btn_pay_online1.setVisibility(View.VISIBLE);
			}else if(type == 1){
				_btn_pay_1.setVisibility(View.VISIBLE);	
				_btn_pay_online1.setVisibility(View.GONE);
			}else if(type == 2){
				_btn_pay_1.setVisibility(View.VISIBLE);
				_btn_pay_online1.setVisibility(View.GONE);
			}
		}
		// Applies the incoming choice with the same styles onClick uses, so reopening the screen
		// with payMode 1 shows the online button already red; -1 leaves the layout's own styles.
		if(payMethod == 1){
			_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
			_btn_pay_1.setTextColor(getResources().getColor(R.color.text_black));
			_btn_pay_online1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
			_btn_pay_online1.setTextColor(getResources().getColor(R.color.text_color_red));
		}else if(payMethod == 0){
			_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
			_btn_pay_1.setTextColor(getResources().getColor(R.color.text_color_red));
			_btn_pay_online1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_grey));
			_btn_pay_online1.setTextColor(getResources().getColor(R.color.text_black));
		}
		
		// The image is loaded only when both the order and its product exist.
		if(_orderConfirm != null && _orderConfirm.product != null){
			ImageLoader.getInstance().displayImage(_orderConfirm.product.imageUrl, _iv_image);
		}
	}
}

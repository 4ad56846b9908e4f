/*
 * Lets the user choose a payment method for an order confirmation passed as "orderConfirm".
 * getDatas splits the cart's nomalcarts goods by type into three lists: type 0 goes to the first
 * section, 2 to the second and 1 to the third. initDatas shows only the sections whose list has
 * items and highlights their buttons. payMethod starts from the "payModle" extra, or -1 if that
 * extra is absent. The two first-section buttons set it to 1 or 2, and commit returns it as
 * "payMethod" with RESULT_OK unless it is still -1.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.SettlementGoodsListAdapter;
import com.norbetro.bean.OrderConfirm;
import com.norbetro.controler.activitycontroller.EditPasswordActivityControler;
import com.norbetro.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePayMethodActivity extends EditPasswordActivityControler {
	private RelativeLayout _rl_left;
	private LinearLayout _ll_01, _ll_02, _ll_03;
	private TextView _tv_commit;
	private Button _btn_pay_1, _btn_pay_3, _btn_pay_online1, _btn_pay_online2;

	private HorizontalListView _mListView1, _mListView2, _mListView3;

	private SettlementGoodsListAdapter _goodsAdapter1, _goodsAdapter2,
			_goodsAdapter3;
	/**
	 * Goods for each section, created lazily by getDatas. A null or empty list hides that section.
	 */
	private List<OrderConfirm.CartGoods> _mDatas1, _mDatas2, _mDatas3;
	/**
	 * -1 means no method has been chosen. Commit then finishes without setting any result.
	 */
	private int payMethod=-1;

	private OrderConfirm _orderConfirm;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_left:
			finish();
			break;
		
		case R.id.btn_pay_online1:// 线上支付
			// The check skips redrawing when this method is already selected. Otherwise the
			// pressed button turns red and the other turns grey.
			if (payMethod != 1) {
				payMethod = 1;
				_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_grey));
				_btn_pay_1.setTextColor(getResources().getColor(
						R.color.text_black));
				_btn_pay_online1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_red));
				_btn_pay_online1.setTextColor(getResources().getColor(
						R.color.text_color_red));
			}

			break;
		case R.id.btn_pay1:
			if (payMethod != 2) {
				payMethod = 2;
				_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_red));
				_btn_pay_1.setTextColor(getResources().getColor(
						R.color.text_color_red));
				_btn_pay_online1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_grey));
				_btn_pay_online1.setTextColor(getResources().getColor(
						R.color.text_black));
			}

			break;
		case R.id.tv_commit:
			// The screen closes whether or not a result was set.
			if(payMethod!=-1){
				Intent intent=new Intent();
				intent.putExtra("payMethod", payMethod);
				setResult(RESULT_OK, intent);
			}
			finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_paymethod);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		_ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		_ll_03 = (LinearLayout) findViewById(R.id.ll_03);
		_tv_commit = (TextView) findViewById(R.id.tv_commit);

		_btn_pay_1 = (Button) findViewById(R.id.btn_pay1);
		_btn_pay_3 = (Button) findViewById(R.id.btn_pay3);

		_btn_pay_online1 = (Button) findViewById(R.id.btn_pay_online1);
		_btn_pay_online2 = (Button) findViewById(R.id.btn_pay_online2);

		_mListView1 = (HorizontalListView) findViewById(R.id.mListView1);
		_mListView2 = (HorizontalListView) findViewById(R.id.mListView2);
		_mListView3 = (HorizontalListView) findViewById(R.id.mListView3);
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
		// getDatas and the payMethod preset must both run before initDatas, because initDatas
		// builds the sections and picks the highlight from them.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("orderConfirm")) {
			_orderConfirm = (OrderConfirm) getIntent().getExtras()
					.getSerializable("orderConfirm");

			if (_orderConfirm != null) {
				getDatas();
			}
		}
		
		// The preset is read from the key "payModle", while the result is returned under
		// "payMethod".
		if(getIntent().hasExtra("payModle")){
			payMethod=getIntent().getIntExtra("payModle", -1);
		}
		
		initDatas();
	}

	private void getDatas() {
		// A missing confirmation, cart holder or nomalcarts list leaves all three lists null, so
		// initDatas hides every section.
		if (_orderConfirm == null || _orderConfirm.carts == null
				|| _orderConfirm.carts.nomalcarts == null)
			return;

		// 按商品类型分组
		for (int i = 0; i < _orderConfirm.carts.nomalcarts.size(); i++) {

			OrderConfirm.CartGoods goods = _orderConfirm.carts.nomalcarts.get(i);

			// Goods with a null type, or a type other than 0, 1 or 2, are left out of every
			// section.
			if (goods.type != null) {
				if (goods.type == 0) {
					if (_mDatas1 == null) {
						_mDatas1 = new ArrayList<OrderConfirm.CartGoods>();
					}

					_mDatas1.add(goods);
				} else if (goods.type == 1) {
					if (_mDatas3 == null) {
						_mDatas3 = new ArrayList<OrderConfirm.CartGoods>();
					}

					_mDatas3.add(goods);
				} else if (goods.type == 2) {
					if (_mDatas2 == null) {
						_mDatas2 = new ArrayList<OrderConfirm.CartGoods>();
					}

					_mDatas2.add(goods);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		if (_mDatas1 != null && _mDatas1.size() != 0) {
			_ll_01.setVisibility(View.VISIBLE);

			// With no preset, the method defaults to 1 and the online button is shown as selected.
			if (payMethod < 0) {
				payMethod = 1;
				_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_button_grey));
				_btn_pay_1.setTextColor(getResources().getColor(
						R.color.text_black));
				_btn_pay_online1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_red));
				_btn_pay_online1.setTextColor(getResources().getColor(
						R.color.text_color_red));
			} else if (payMethod == 0) {
				_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_red));
				_btn_pay_1.setTextColor(getResources().getColor(
						R.color.text_color_red));
				_btn_pay_online1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_grey));
				_btn_pay_online1.setTextColor(getResources().getColor(
						R.color.text_black));
			} else {
				_btn_pay_1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_btn_grey));
				_btn_pay_1.setTextColor(getResources().getColor(
						R.color.text_black));
				_btn_pay_online1.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.bg_btn_red));
				_btn_pay_online1.setTextColor(getResources().getColor(
						R.color.text_color_red));
			}

			_mListView1.setAdapter(new SettlementGoodsListAdapter(this, _mDatas1));
		} else {
			_ll_01.setVisibility(View.GONE);
		}
		if (_mDatas2 != null && _mDatas2.size() != 0) {
			_ll_02.setVisibility(View.VISIBLE);

			// The second- and third-section buttons are only styled. listener() attaches no click
			// handler to them, so they never change payMethod.
			_btn_pay_online2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_red));
			_btn_pay_online2.setTextColor(getResources().getColor(
					R.color.text_color_red));

			_mListView2.setAdapter(new SettlementGoodsListAdapter(this, _mDatas2));
		} else {
			_ll_02.setVisibility(View.GONE);
		}
		if (_mDatas3 != null && _mDatas3.size() != 0) {
			_ll_03.setVisibility(View.VISIBLE);
			_btn_pay_3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_btn_red));
			_btn_pay_3.setTextColor(getResources().getColor(
					R.color.text_color_red));

			_mListView3.setAdapter(new SettlementGoodsListAdapter(this, _mDatas3));
		} else {
			_ll_03.setVisibility(View.GONE);
		}

	}
}

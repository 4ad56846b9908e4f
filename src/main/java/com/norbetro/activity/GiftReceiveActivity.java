/*
 * Shows the gifts of an order for the user to pick, together with the delivery address, and
 * submits the checked gifts with that address and the order id through giftReceive. The address
 * comes from the application-wide ApplicationEx.address, both at start and whenever a child screen
 * returns RESULT_OK. The gift list and order id come from the serializable "gifts" intent extra.
 * On a successful submission the activity returns RESULT_OK and closes.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.GiftListViewAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Gift;
import com.norbetro.bean.Gifts;
import com.norbetro.bean.RespAddress;
import com.norbetro.controler.activitycontroller.GiftReceiveActivityControler;
import com.norbetro.uitls.StringUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.MyListview;

import java.util.List;

/**
 * 商品待领取
 */
public class GiftReceiveActivity extends GiftReceiveActivityControler {
	private GiftListViewAdapter _adapter;
	private RelativeLayout _rl_left;//左返回按钮
	private RelativeLayout _rl_right;//右"确定"按钮
	private MyListview _mlv_gift;//礼品列表
	private TextView _tv_contact;//收货人
	private TextView _tv_changeAddress;//更改地址
	private TextView _tv_address;//收货地址
	
	private RespAddress _address;
	private List<Gift> listDatas;
	private int _orderId;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		case R.id.rl_right:// 确定
			// The adapter exists only when the "gifts" extra was present; without it the confirm
			// button does nothing.
			if (_adapter != null) {
				// Submission needs at least one checked gift; a null or empty id array only shows
				// a prompt.
				if (_adapter.getCheckedGiftIds() != null && _adapter.getCheckedGiftIds().length != 0) {
					giftReceive(new GiftReceiveListener() {						
						@Override
						public void onSuccess() {
							setResult(RESULT_OK);
							finish();
						}						
						@Override
						public void onFailure() {
						}
					}, _address, _adapter.getCheckedGiftIds(), _orderId);
				} else {
					Utils.showToast(this, "请选择赠品");
				}
			}
			break;
		case R.id.tv_changeAddress://更改地址
			gotoAddressActivity(this);
			break;
		}

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_giftreceive);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mlv_gift = (MyListview) findViewById(R.id.mlv_gift);
		_tv_contact = (TextView) findViewById(R.id.tv_contact);
		_tv_address = (TextView) findViewById(R.id.tv_address);
		_tv_changeAddress = (TextView) findViewById(R.id.tv_changeAddress);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_changeAddress.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		if(ApplicationEx.getInstance() != null && ApplicationEx.address != null){
			_address = ApplicationEx.address;
			initAddressView();
		}
		// Without this extra no adapter is built, the list stays empty and _orderId keeps its
		// default of zero.
		if(getIntent() != null && getIntent().getExtras() != null &&
				getIntent().getExtras().containsKey("gifts")){
			Gifts gifts = new Gifts();
			gifts = (Gifts) getIntent().getExtras().getSerializable("gifts");
			_orderId = gifts.orderId;
			listDatas = gifts.gifts;
			initGiftDatas();
		}
	}

	/**
	 * 对收货地址的显示
	 */
	private void initAddressView(){
		if(_address != null){
			// Example: pcaDetail "X", an empty address and furtherAddress "Y" give "X  Y". The
			// region part is always shown, and each optional part is appended only when it is
			// non-empty.
			String contactString = _address.name + "  " + _address.mobile;
			String addressStr = _address.pcaDetail + "  ";
			if(!StringUtils.isEmpty(_address.address)){
				addressStr += _address.address + "  ";
			}
			if(!StringUtils.isEmpty(_address.furtherAddress)){
				addressStr += _address.furtherAddress;
			}
			_tv_contact.setText(contactString);
			_tv_address.setText(addressStr);
		}
	}
	
	/**
	 * 对礼品的显示
	 */
	private void initGiftDatas(){
		_adapter = new GiftListViewAdapter(this, listDatas);
		_mlv_gift.setAdapter(_adapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child activity returning RESULT_OK reloads the
		// shared address; other results leave the shown address unchanged.
		switch(resultCode){
		case RESULT_OK:
			_address = ApplicationEx.address;
			initAddressView();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

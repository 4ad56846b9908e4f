/*
 * Shows the details of one service order. listener() reads an integer "orderId" extra from the
 * launching intent and asks the controller's serverOrderDetail for that order. On success it
 * stores the returned model and calls initData, which copies the model's fields into labelled text
 * views. A failed request changes nothing. The left header area closes the screen.
 */
package com.norbetro.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.bean.OperateOrderModle;
import com.norbetro.controler.activitycontroller.CarriesOrderDetailActivityControler;
import com.norbetro.uitls.StringUtils;

/**
 * @Description: 服务单详情页面
 *
 */
public class CarriesOrderDetailActivity extends CarriesOrderDetailActivityControler{
	private RelativeLayout _rl_left,_rl_right;
	private TextView _tv_orderNumber,_tv_operateType,_tv_creatDate;
	private TextView _tv_serviceName,_tv_shopName,_tv_pickupType,_tv_addressType;
	private TextView _tv_contactMethod,_tv_address,_tv_memo;
	
	/**
	 * -1 means no order id was passed, and the request is sent only when the extra differs from
	 * it.
	 */
	private int _orderId=-1;
	private OperateOrderModle _detials;
	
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
		setContentView(R.layout.activity_carriesorder_detail);
	}

	@Override
	public void initView() {
		_rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		_rl_right=(RelativeLayout) findViewById(R.id.rl_right);
		
		_tv_orderNumber=(TextView) findViewById(R.id.tv_orderNumber);
		_tv_operateType=(TextView) findViewById(R.id.tv_operateType);
		_tv_creatDate=(TextView) findViewById(R.id.tv_creatDate);
		_tv_serviceName=(TextView) findViewById(R.id.tv_serviceName);
		_tv_shopName=(TextView) findViewById(R.id.tv_shopName);
		_tv_pickupType=(TextView) findViewById(R.id.tv_pickupType);
		_tv_addressType=(TextView) findViewById(R.id.tv_addressType);
		_tv_contactMethod=(TextView) findViewById(R.id.tv_contactMethod);
		_tv_address=(TextView) findViewById(R.id.tv_address);
		_tv_memo=(TextView) findViewById(R.id.tv_memo);
		
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		
		if(getIntent()!=null){
			// getIntExtra returns the -1 default when the extra is missing, so an intent without
			// "orderId" sends no request at all.
			_orderId=getIntent().getIntExtra("orderId", -1);
			if(_orderId!=-1)
			serverOrderDetail(_orderId, new CarriesOrderDetailActivityControler.DetailListener() {
				
				@Override
				public void onSuccess(OperateOrderModle order) {
					// The model is kept in a field because initData reads it from there rather
					// than taking a parameter.
					_detials=order;
					initData();
				}
				
				@Override
				public void onFailure() {
					
				}
			});
		}
	}

	@Override
	public void logicDispose() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private void initData(){
		// Each field is written only when it is non-null, so a missing value keeps the view's
		// current text instead of showing "null".
		if(_detials!=null){
			if(_detials.orderNo!=null){
				_tv_orderNumber.setText("服务单号：  "+_detials.orderNo);
			}
			if(_detials.createTime!=null){
				_tv_creatDate.setText("下单时间：  "+_detials.createTime);
			}
			if(_detials.operatorName!=null){
				_tv_operateType.setText("运  营  商：  "+_detials.operatorName);
			}
			if(_detials.serviceName!=null){
				_tv_serviceName.setText("业务内容：  "+_detials.serviceName);
			}
			if(_detials.vendorName!=null){
				_tv_shopName.setText("服务门店：  "+_detials.vendorName);
			}
			
			// Builds one line from three parts: a label chosen from modeName, then the contact
			// person, then four spaces and the phone. For example, mode "上门办理", person "A" and
			// phone "123" give "上门地址：  A    123".
			String contactString="";
			
			if(_detials.modeName!=null){
				_tv_pickupType.setText("办理方式：  "+_detials.modeName);
				// Any non-null mode other than this exact string gets the store-address label. A
				// null mode adds no label at all.
				if("上门办理".equals(_detials.modeName)){
					contactString="上门地址：  ";
				}else{
					contactString="门店地址：  ";
				}
			}
			if(_detials.contactPerson!=null){
				contactString+=_detials.contactPerson;
			}
			if(_detials.contactPhone!=null){
				contactString+="    "+_detials.contactPhone;
			}
			
			// When modeName, contactPerson and contactPhone are all null, the string stays empty
			// and the view is left untouched.
			if(!StringUtils.isEmpty(contactString))
				_tv_contactMethod.setText(contactString);
			
			if(_detials.address!=null){
				// Appending "" turns the address field into its String form before it is set.
				_tv_address.setText(_detials.address+"");
			}
			
			if(_detials.memo!=null){
				_tv_memo.setText("无法办理理由：  "+_detials.memo);
			}
		}
	}
}

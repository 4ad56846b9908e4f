/*
 * Shows the booking form for the service and operator passed in by CarrierServicesActivity: the
 * intent's store JSON fills vendorDatas, its first store becomes currentVendor, and
 * ApplicationEx.address fills the home-service text. The user can switch between home and in-store
 * mode, pick another store (request code 196) or change the address (CHANGE_ADDRESS_REQUEST_CODE).
 * On any return where the global address id differs from the one shown, preOrder fetches stores
 * again. Confirming checks the address and store, posts the order, and on success opens
 * OrderResultActivity and closes this screen.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.VendorDatasModle;
import com.norbetro.bean.request.CarrierConfirmOrder;
import com.norbetro.bean.request.RequestPreOrder;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarrierServicesOrderActivity extends BaseActivity {

	private View rl_left;
	private TextView tv_service_name,tv_operator_name,tv_vendor_name,tv_home_management_content,tv_vendor_management_content,tv_change_address,tv_change_vendor,tv_changeVendor;
	private RadioGroup rb_group_method;
	private RadioButton rb_home_management,rb_vendor_management;
	private View ll_home_management_area;
	private View ll_vendor_management_area;
	private String serviceName,operatorName;
	private StoreModle currentVendor;
	private TextView tv_confirm_order;
	/**
	 * Id of the address last shown, set only in setHomeManagementContent and 0 until then;
	 * onActivityResult compares it with the global address to detect a change.
	 */
	private int currentAddressId;
	private MyBoradCastRecevier myBoradCastRecevier;
	/**
	 * Starts as the list from the intent, is replaced by each successful preOrder, and is handed
	 * to the store chooser.
	 */
	private List<StoreModle> vendorDatas;
	/**
	 * 0x95 is 149, distinct from the 196 used for the store chooser, so the store branch of
	 * onActivityResult does not run after address picking.
	 */
	private static int CHANGE_ADDRESS_REQUEST_CODE = 0x95;
	
	// 注册广播接收者，监听地址改变的广播
	private void registeRecevier() {
		myBoradCastRecevier = new MyBoradCastRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CHANGE_ADDRESS);
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction(Constants.PAYRESULT);
		registerReceiver(myBoradCastRecevier, filter);
		registerReceiver(myBoradCastRecevier, payFilter);
	}

	@Override
	public void onDestroy() {
		if (myBoradCastRecevier != null) {
			unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_confirm_order:
			if (checkParameter()) {
				confirmOrder();
			}
			break;
		case R.id.tv_changeVendor:
			gotoChangeVendorActivity();			
			break;
		case R.id.tv_change_address:
			// The address list is opened for a specific store id, so without a selected store the
			// user only gets a toast.
			if (currentVendor!=null) {
				gotoAddressListActivity(currentVendor.id);
			}else{
				Utils.showToast(this, "请选择门店");
			}
			break;
		case R.id.tv_change_vendor:
			gotoChangeVendorActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_carrier_services_order);
	}

	@Override
	public void initView() {
		rl_left = findViewById(R.id.rl_left);
		ll_home_management_area = findViewById(R.id.ll_home_management_area);
		ll_vendor_management_area = findViewById(R.id.ll_vendor_management_area);
		tv_confirm_order = (TextView) findViewById(R.id.tv_confirm_order);
		tv_operator_name = (TextView) findViewById(R.id.tv_operator_name);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_vendor_name = (TextView) findViewById(R.id.tv_vendor_name);
		tv_home_management_content = (TextView) findViewById(R.id.tv_home_management_content);
		tv_vendor_management_content = (TextView) findViewById(R.id.tv_vendor_management_content);
		tv_change_address = (TextView) findViewById(R.id.tv_change_address);
		tv_change_vendor = (TextView) findViewById(R.id.tv_change_vendor);
		tv_changeVendor = (TextView) findViewById(R.id.tv_changeVendor);
		rb_group_method = (RadioGroup) findViewById(R.id.rb_group_method);
		rb_home_management = (RadioButton) findViewById(R.id.rb_home_management);
		rb_vendor_management = (RadioButton) findViewById(R.id.rb_vendor_management);
		
		registeRecevier();
	}

	@Override
	public void listener() {
		rl_left.setOnClickListener(this);
		tv_change_address.setOnClickListener(this);
		tv_change_vendor.setOnClickListener(this);
		tv_confirm_order.setOnClickListener(this);
		tv_changeVendor.setOnClickListener(this);
		// The radio group only swaps which area is visible; confirmOrder reads the buttons'
		// checked state directly.
		rb_group_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_home_management:
					ll_home_management_area.setVisibility(View.VISIBLE);
					ll_vendor_management_area.setVisibility(View.GONE);
					break;
				case R.id.rb_vendor_management:
					ll_vendor_management_area.setVisibility(View.VISIBLE);
					ll_home_management_area.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		serviceName = intent.getStringExtra("serviceName");
		tv_service_name.setText(serviceName+"");
		operatorName = intent.getStringExtra("operatorName");
		tv_operator_name.setText(operatorName+"");
		String vendorData = intent.getStringExtra("data");
		// Gson returns null for a null string, so a missing extra leaves vendorDatas null; the
		// size check below covers both null and empty.
		vendorDatas = gson.fromJson(vendorData, new TypeToken<List<StoreModle>>(){}.getType());
		if (vendorDatas!=null&&vendorDatas.size()>0) {
			currentVendor = vendorDatas.get(0);
			setVendorManagementContent(currentVendor);
		}
		// Without an address, the prompt and button label change and currentAddressId stays 0.
		if (ApplicationEx.address!=null) {
			setHomeManagementContent(ApplicationEx.address);
		} else {
			tv_home_management_content.setText("请选择预约地址");
			tv_change_address.setText("选择地址");	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, including cancels and the store chooser. Example: the shown id is
		// 5 and the global id is now 8, so the text updates and stores are fetched again, which
		// may replace the chosen store.
		if (ApplicationEx.address!=null&&currentAddressId!=ApplicationEx.address.id) {
			setHomeManagementContent(ApplicationEx.address);
			preOrder();
		}
		// A store picked in the chooser comes back as the Serializable "store" extra and becomes
		// currentVendor.
		if (requestCode==196&&resultCode==RESULT_OK) {
			Bundle extras = data.getExtras();
			StoreModle store = (StoreModle) extras.getSerializable("store");
			setVendorManagementContent(store);
			currentVendor=store;
		}
	}

	//重新请求获取vendorid
	private void preOrder(){
		RequestPreOrder request = new RequestPreOrder();
		request.latitude=ApplicationEx.address.latitude;
		request.longitude=ApplicationEx.address.longitude;
		// Reverse of the tab mapping in CarrierServicesActivity: the names map back to 3, 1 and 2;
		// an unknown name leaves type at its default.
		if ("中国联通".equals(operatorName)) {
			request.type=3;
		}else if ("中国移动".equals(operatorName)) {
			request.type=1;
		}else if ("中国电信".equals(operatorName)) {
			request.type=2;
		}
		String url ="http://203.0.113.1:9102/operator/preorder.htm";
		netRequestHaveToken(url, request, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					vendorDatas = gson.fromJson(
							serviceResult.mobileBodyStr.toString(),
							new TypeToken<ArrayList<StoreModle>>() {
							}.getType());
					// The first store is picked automatically; an empty list clears currentVendor,
					// so checkParameter will block confirmation.
					if (vendorDatas != null && vendorDatas.size() > 0) {
						currentVendor=vendorDatas.get(0);
						setVendorManagementContent(currentVendor);
					}else{
						//所有值重置
						currentVendor=null;
						tv_vendor_name.setText("");
						tv_vendor_management_content.setText("");
						Toast.makeText(getApplicationContext(), "当前地址附近没有可提供服务的门店", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),serviceResult.mobileHead.message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	private void gotoAddressListActivity(int vendorId) {
		Intent intent = new Intent(CarrierServicesOrderActivity.this,UseAbleAddressesActivity.class);
		intent.putExtra("vendorId", vendorId);
		intent.putExtra("chooseFlag", true);
		startActivityForResult(intent, CHANGE_ADDRESS_REQUEST_CODE);
	}

	/**
	 * The list is wrapped in VendorDatasModle so it travels as one Serializable in the Bundle; 196
	 * marks the result in onActivityResult.
	 */
	private void gotoChangeVendorActivity() {
		if (vendorDatas!=null&&vendorDatas.size()>0) {
			Intent intent = new Intent(CarrierServicesOrderActivity.this,ChooseAbleStoreListActivity.class);
			Bundle bundle = new Bundle();
			VendorDatasModle modle = new VendorDatasModle();
			modle.VendorDataList=vendorDatas;
			bundle.putSerializable("vendorDatas", modle);
			intent.putExtras(bundle);
			startActivityForResult(intent, 196);
		}else{
			Utils.showToast(getApplicationContext(), "没有可供选择的门店");
		}
	}
	// 当前页面的广播接收器
	class MyBoradCastRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) {
				// Only refreshes the address text, and with it currentAddressId, so a later
				// onActivityResult sees no change for this address and skips preOrder.
				if (ApplicationEx.address!=null) {//防止原地址信息为空
					setHomeManagementContent(ApplicationEx.address);
				}
			}
		}
	}
	
	private void setHomeManagementContent(RespAddress address) {
		// Builds the name, four spaces and the mobile number, then a newline, the label and the
		// full address.
		String content = address.name+"    "+address.mobile+"\n"+"预约地址："+address.getFullAddress();
		tv_home_management_content.setText(content);
		currentAddressId = address.id;
	}
	
	private void setVendorManagementContent(StoreModle data) {
		String content;
		// When present, furtherAddress is appended straight after address with no separator.
		if (data.furtherAddress!=null) {
			content=data.vendorName+"\n"+data.telephone+"\n"+data.address+data.furtherAddress;
		}else{
			content=data.vendorName+"\n"+data.telephone+"\n"+data.address;
		}
		tv_vendor_management_content.setText(content);
		tv_vendor_name.setText(data.vendorName+"");
	}
	
	/**
	 * The address is checked before the store, so when both are missing only the address toast
	 * appears.
	 */
	private boolean checkParameter() {
		boolean isValid = false;
		// 检查地址是否有效
		if (ApplicationEx.address == null) {
			Utils.showToast(getApplicationContext(), "没有收货地址");
		} else if (currentVendor == null) {
			Utils.showToast(getApplicationContext(), "当前地址附近没有可提供服务的门店");
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	private void confirmOrder(){
		CarrierConfirmOrder request = new CarrierConfirmOrder(); 
		// userId is taken from the address record, not from the logged-in user.
		request.addressId=ApplicationEx.address.id;
		request.userId=ApplicationEx.address.userId;
		request.vendorId=currentVendor.id;
		// modeId is 1 for home service and 2 for in-store; if neither button is checked it keeps
		// its default.
		if (rb_home_management.isChecked()) {
			request.modeId=1;
		}else if (rb_vendor_management.isChecked()) {
			request.modeId=2;
		}
		request.serviceName=serviceName;
		request.operatorName=operatorName;
		
		String url ="http://203.0.113.1:9102/operator/save.htm";
		netRequestHaveToken(url, request, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					Intent intent = new Intent(CarrierServicesOrderActivity.this,OrderResultActivity.class);
					intent.putExtra("orderType", 4);
					intent.putExtra("orderResult", 1);
					startActivity(intent);
					// Finishing means Back from the result screen does not return to this form.
					finish();
				}else{
					Utils.showToast(getApplicationContext(), serviceResult.mobileHead.message);
				}
			}
		});
	}
}

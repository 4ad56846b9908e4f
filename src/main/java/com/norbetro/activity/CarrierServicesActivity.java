/*
 * Lets the user pick one of three operator tabs and a carrier service, then asks the server for
 * stores near the current delivery address and, when at least one exists, opens
 * CarrierServicesOrderActivity with the raw store JSON. The overridden hooks set the layout, bind
 * the views, register the broadcast receiver, attach this activity as the click listener and
 * select the first tab. currTab is shared state: tab clicks set it, and preOrder and
 * gotoContractPhoneActivity read it. serviceNameString keeps the chosen service while the user
 * goes off to pick an address, so the CHANGE_ADDRESS broadcast can resume preOrder.
 */
package com.norbetro.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.Response;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.request.RequestPreOrder;
import com.norbetro.uitls.AddressDialogUtils;
import com.norbetro.uitls.LoginUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;

public class CarrierServicesActivity extends BaseActivity {

	private View rl_left;
	private View rl_recharge_service;
	private View rl_contract_phone;
	private View rl_package_change;
	private View rl_activate_card;
	private View rl_bandwidth;
	private TextView tv_cmcc,tv_cu,tv_ct;
	/**
	 * Operator code 1, 2 or 3, set only by tabBeenClicked; it starts at 1, matching the first tab
	 * that logicDispose selects, and is sent both as the request type and as the operateType
	 * extra.
	 */
	private int currTab=1;
	private AlertDialog addressDialog;
	private MyBoradCastRecevier myBoradCastRecevier;
	/**
	 * Non-null only between a service click and the next preOrder call, which clears it; the
	 * receiver uses it to resume the request once an address arrives.
	 */
	private String serviceNameString=null;

	/**
	 * Passes currTab so the next screen knows which operator tab was selected.
	 */
	private void gotoContractPhoneActivity(){
		Intent intent = new Intent(CarrierServicesActivity.this,ContractPhoneActivity.class);
		intent.putExtra("operateType", currTab);
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_cmcc:
			// Greys all three tabs before highlighting the clicked one, so only one tab is ever
			// black.
			initTextColor();
			tabBeenClicked(tv_cmcc);
			break;
		case R.id.tv_ct:
			initTextColor();
			tabBeenClicked(tv_ct);
			break;
		case R.id.tv_cu:
			initTextColor();
			tabBeenClicked(tv_cu);
			break;	
		case R.id.rl_contract_phone:
			Log.e("cTab", currTab+"");
			gotoContractPhoneActivity();
			break;
		case R.id.rl_recharge_service:
			//暂不开放
			Utils.showToast(this, "该功能暂未开通！");
			break;
		case R.id.rl_package_change:
			// Stored before the dialog opens so that, if the user leaves to choose an address, the
			// CHANGE_ADDRESS broadcast can still call preOrder with this service name.
			serviceNameString="套餐变更";
			showAddressDialog("套餐变更");
			break;
		case R.id.rl_activate_card:
			serviceNameString="开卡业务";
			showAddressDialog("开卡业务");
			break;
		case R.id.rl_bandwidth:
			serviceNameString="宽带办理";
			showAddressDialog("宽带办理");
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_carrier_services);
	}

	@Override
	public void initView() {
		rl_left = findViewById(R.id.rl_left);
		rl_recharge_service = findViewById(R.id.rl_recharge_service);
		rl_contract_phone = findViewById(R.id.rl_contract_phone);
		rl_package_change = findViewById(R.id.rl_package_change);
		rl_activate_card = findViewById(R.id.rl_activate_card);
		rl_bandwidth = findViewById(R.id.rl_bandwidth);
		tv_cmcc = (TextView) findViewById(R.id.tv_cmcc);
		tv_cu = (TextView) findViewById(R.id.tv_cu);
		tv_ct = (TextView) findViewById(R.id.tv_ct);
		
		registeRecevier();
	}

	@Override
	public void listener() {
		rl_left.setOnClickListener(this);
		tv_cmcc.setOnClickListener(this);
		tv_cu.setOnClickListener(this);
		tv_ct.setOnClickListener(this);
		rl_recharge_service.setOnClickListener(this);
		rl_contract_phone.setOnClickListener(this);
		rl_package_change.setOnClickListener(this);
		rl_activate_card.setOnClickListener(this);
		rl_bandwidth.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Selects the first tab on start; currTab is already 1, so this mainly applies the
		// highlight colour.
		tabBeenClicked(tv_cmcc);
	}
	private void initTextColor() {
		tv_cmcc.setTextColor(getResources().getColor(R.color.text_grey));
		tv_cu.setTextColor(getResources().getColor(R.color.text_grey));
		tv_ct.setTextColor(getResources().getColor(R.color.text_grey));
	}

	/**
	 * Colours tv and maps it by identity to an operator code: tv_cmcc gives 1, tv_ct 2, tv_cu 3;
	 * any other view leaves currTab unchanged. These codes must match the switch in preOrder and
	 * the reverse name mapping in CarrierServicesOrderActivity.preOrder.
	 */
	private void tabBeenClicked(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.text_black));
		if (tv.equals(tv_cmcc)) {
			currTab=1;
		}else if(tv.equals(tv_ct)){
			currTab=2;
		}else if(tv.equals(tv_cu)){
			currTab=3;
		}
	}
	
	// 展示提示信息对话框
	private void showAddressDialog(final String serviceName) {
		// The dialog must be shown before its window content is replaced, and its views are looked
		// up on that window, not on the activity.
		addressDialog = new AlertDialog.Builder(this).create();
		addressDialog.setCanceledOnTouchOutside(true);
		addressDialog.show();
		Window window = addressDialog.getWindow();
		window.setContentView(R.layout.dialog_address_remind);
		TextView tv_tel_tip = (TextView) window.findViewById(R.id.tv_tel_tip);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);

		// With an address the user can change it or confirm the booking; without one, only the
		// address button remains and the OK button and its divider are hidden.
		if (ApplicationEx.address!=null) {
			tv_tel_tip.setText("当前收货地址为：");
			tv_content.setText(ApplicationEx.address.getFullAddress());
			btn_cancle.setText("更换收货地址");
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A user who is not logged in goes to login instead of the address list;
					// either way the dialog closes and serviceNameString stays set for the
					// broadcast.
					if (LoginUtils.checkLogin()) {
						AddressDialogUtils.gotoAddressListActivity(CarrierServicesActivity.this);
					} else {
						LoginUtils.login(CarrierServicesActivity.this);
					}
					addressDialog.dismiss();
				}
			});
			btn_ok.setText("确认预约服务");
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					preOrder(serviceName);
					addressDialog.dismiss();
				}
			});
		}else{
			tv_tel_tip.setVisibility(View.GONE);
			tv_content.setText("没有收货地址将无法为您服务");
			btn_cancle.setText("去选择收货地址");
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (LoginUtils.checkLogin()) {
						AddressDialogUtils.gotoAddressListActivity(CarrierServicesActivity.this);
					} else {
						LoginUtils.login(CarrierServicesActivity.this);
					}
					addressDialog.dismiss();
				}
			});
			btn_ok.setVisibility(View.GONE);
			View v_line = window.findViewById(R.id.v_line);
			v_line.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends the address coordinates, currTab as type and, when present, the user id; it needs
	 * ApplicationEx.address to be non-null, which both callers check first.
	 */
	private void preOrder(final String serviceName){
		// Cleared first so that a later address broadcast does not send a second request for the
		// same service.
		serviceNameString=null;
		RequestPreOrder request = new RequestPreOrder();
		request.latitude=ApplicationEx.address.latitude;
		request.longitude=ApplicationEx.address.longitude;
		request.type=currTab;
		// With no logged-in user, userId keeps its default value.
		if (ApplicationEx.getInstance()!=null&&ApplicationEx.user!=null) {
			request.userId=ApplicationEx.user.userId;
		}
		String url ="http://203.0.113.1:9102/operator/preorder.htm";
		netRequestHaveToken(url, request, new RequestUtils.DataCallback() {
			@Override
			public void processData(Response serviceResult) throws Exception {
				if (serviceResult.isOk()) {
					Log.e("StoreModle", serviceResult.mobileBodyStr+"");
					// Parsed only to test for at least one store; the raw body string is
					// forwarded, and the next screen parses it again.
					ArrayList<StoreModle> vendorDatas = gson.fromJson(
							serviceResult.mobileBodyStr.toString(),
							new TypeToken<ArrayList<StoreModle>>() {
							}.getType());
					if (vendorDatas != null && vendorDatas.size() > 0) {
						//跳到商铺选择界面
						Intent intent = new Intent(CarrierServicesActivity.this,CarrierServicesOrderActivity.class);
						intent.putExtra("serviceName", serviceName);
						intent.putExtra("data", serviceResult.mobileBodyStr);
						// Turns currTab back into the operator display name; a value outside 1–3
						// adds no operatorName extra.
						switch (currTab) {
						case 1:
							intent.putExtra("operatorName", "中国移动");
							break;
						case 2:
							intent.putExtra("operatorName", "中国电信");	
							break;
						case 3:
							intent.putExtra("operatorName", "中国联通");
							break;

						default:
							break;
						}
						startActivity(intent);
					}else{
						Toast.makeText(getApplicationContext(), "当前地址附近没有门店可提供服务", Toast.LENGTH_LONG).show();
					}
				}else{
					// A failed response shows the server's head message.
					Toast.makeText(getApplicationContext(),serviceResult.mobileHead.message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	// 注册广播接收者，监听地址改变的广播
	private void registeRecevier() {
		// The receiver is registered here from initView and unregistered in onDestroy.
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
		// The null check covers the case where onDestroy runs before initView registered the
		// receiver.
		if (myBoradCastRecevier != null) {
			unregisterReceiver(myBoradCastRecevier);
		}
		super.onDestroy();
	}

	// 当前页面的广播接收器
	class MyBoradCastRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.CHANGE_ADDRESS)) {
				// Resumes a pending request only when an address now exists and a chosen service
				// has not yet been sent.
				if (ApplicationEx.address!=null&&serviceNameString!=null) {//防止原地址信息为空
					preOrder(serviceNameString);
				}
			}
		}
	}
}

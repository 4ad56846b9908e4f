/*
 * Lists the user's saved addresses from the server for the vendorId passed in, and lets the user
 * set a default, delete, add, or (in choose mode) pick one. logicDispose reads the intent extras
 * and calls initAddresses. Its callback parses the reply and hands it to setData, which rebuilds
 * the adapter and wires it to the listener field. The adapter's set-default and delete callbacks
 * each send one request for the row's id. On success they patch addressList in place and refresh
 * the adapter rather than reloading. Pull-to-refresh, load-more and an OK result for request code
 * 1 or 2 all re-run initAddresses.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.adapter.UseAbleAddressesAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.Addresses;
import com.norbetro.bean.request.DeleteAddr;
import com.norbetro.uitls.LogUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;
import com.norbetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class UseAbleAddressesActivity extends BaseActivity  implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private static final String TAG= "AddressesActivity.class";
	
	private TextView tv_title,tv_add_address;
	private RelativeLayout rl_left;
	private XListView xlv;
	private UseAbleAddressesAdapter adapter;
	private List<RespAddress> addressList;
    /**
     * When true, tapping a row picks that address; it is set only from the "chooseFlag" intent
     * extra.
     */
    private boolean chooseFlag=false;
    /**
     * Sent with every list query. It stays 0 unless the intent carries "chooseFlag", and then it
     * becomes -1 if "vendorId" is absent.
     */
    private int vendorId;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 1 is handled in onActivityResult by reloading the list.
		case R.id.tv_add_address://新增地址
			Intent intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("from", "add");
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_left:
			finish();
			break;
		}
	}
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_addresses);
	}
	
	/**
	 * userId is left unset when no user is logged in.
	 */
	private void initAddresses() {
		Addresses obj = new Addresses();
		if (ApplicationEx.user != null) {
			obj.userId = ApplicationEx.user.userId;
		}
		obj.vendorId = vendorId;
		LogUtils.i(TAG, "http://203.0.113.10:9102/address/list.htm");
		
		netRequestHaveToken("http://203.0.113.10:9102/address/nears.htm", obj,
				new RequestUtils.DataCallback() {

					@Override
					public void processData(Response serviceResult)
							throws Exception {
						// Either pull gesture may have started this load, so both indicators are
						// stopped on success and on failure; a non-OK reply leaves the current
						// list untouched.
						stop();
						if (serviceResult.isOk()) {
							List<RespAddress> list = gson.fromJson(
									serviceResult.mobileBodyStr.toString(),
									new TypeToken<ArrayList<RespAddress>>() {
									}.getType());
							setData(list);
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						stop();
						super.onFailure(error, msg);
					}
				}, true);
	}

	@SuppressWarnings("unchecked")
	protected void setData(List<RespAddress> list) {
		// Copies the rows into a fresh list and builds a new adapter on every call, so the
		// set-default and delete listener must be attached again each time; a null or empty list
		// shows no rows.
		addressList = new ArrayList<RespAddress>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				addressList.add(list.get(i));
			}
		}
		adapter = new UseAbleAddressesAdapter(this, addressList);
		adapter.setOnSetOprateAddressListener(listener);
		xlv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		xlv = (XListView) findViewById(R.id.xlv);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(this);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
	}

	@Override
	public void listener() {
		tv_add_address.setOnClickListener(this);
		rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		tv_title.setText("可选地址列表");
		if (getIntent() != null && getIntent().hasExtra("chooseFlag")) {
			chooseFlag = getIntent().getBooleanExtra("chooseFlag", false);
			vendorId=getIntent().getIntExtra("vendorId", -1);
		}
		// A non-null "title" extra replaces the default heading.
		if (getIntent() != null && getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			if (title != null)
				tv_title.setText(title);
		}
		initAddresses();
	}
	
	/**
	 * Routes the adapter's per-row actions to the request methods, passing the row's position in
	 * addressList.
	 */
	UseAbleAddressesAdapter.OprateAddressListener listener = new UseAbleAddressesAdapter.OprateAddressListener() {
		
		@Override
		public void setDefault(int position) {
			setDefaultAddress(position);
		}
		
		@Override
		public void delete(int position) {
			deleteItem(position);
		}
	};

	protected void setDefaultAddress(final int position) {
		DeleteAddr obj = new DeleteAddr();
		// position indexes addressList as it stood when the row was tapped; the callback reuses
		// the same index.
		obj.id = addressList.get(position).id;

		netRequestHaveToken("http://203.0.113.10:9102/address/default.htm", obj,
				new RequestUtils.DataCallback() {
					private RespAddress address;
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (addressList != null && addressList.size() > 0) {
								// Clears every flag and then sets the chosen one, so exactly one
								// row is marked; e.g. with three rows and position 2 the flags end
								// as 0, 0, 1.
								for (int i = 0; i < addressList.size(); i++) {
									address = addressList.get(i);
									address.isDefault=0;
								}
								addressList.get(position).isDefault=1;
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(UseAbleAddressesActivity.this,
									serviceResult.mobileHead.message,
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				}, true);
	}

	protected void deleteItem(final int position) {
		DeleteAddr obj = new DeleteAddr();
		obj.id = addressList.get(position).id;
		netRequestHaveToken("http://203.0.113.10:9102/address/delete.htm", obj,
				new RequestUtils.DataCallback() {

					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (addressList != null && addressList.size() > 0) {
								// Removes by the position captured at tap time, then shows the
								// server's message.
								addressList.remove(position);
								
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(UseAbleAddressesActivity.this,
									serviceResult.mobileHead.message,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				}, true);
	}

	@Override
	public void onRefresh() {
		// Both gestures re-run the same full query; no page number is sent.
		initAddresses();
	}

	@Override
	public void onLoadMore() {
		initAddresses();
	}

	private void stop() {
		xlv.stopRefresh();
		xlv.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Outside choose mode, taps do nothing.
		if (chooseFlag) {
			Log.e("arg2", arg2 + "");
			// The row is read at arg2 - 1, so a tap reported at position 1 selects the first
			// address; only rows with isIn == 1 can be picked.
			if(addressList.get(arg2-1).isIn==1){
				if (addressList != null && addressList.size() > 0) {
					// The pick is stored in the application-wide ApplicationEx.address and
					// announced with the CHANGE_ADDRESS broadcast before the screen closes.
					ApplicationEx.address = addressList.get(arg2 - 1);
					sendBroadcast(new Intent(Constants.CHANGE_ADDRESS));
					finish();
				}
			}else{
				Utils.showToast(this, "该地址不在门店覆盖范围内，不可选择");
			}
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the list as is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:// 新增地址后回调
				initAddresses();// 重新查询列表
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

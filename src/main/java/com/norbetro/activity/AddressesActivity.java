/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets the user add, delete or mark
 * one as default, or pick one for use elsewhere. initAddresses fetches the list, and its callback
 * rebuilds addressList and a fresh adapter in setData. The adapter reports set-default and delete
 * taps through the listener l; after the server accepts, those requests edit addressList in place.
 * When the chooseFlag extra is true, tapping a row stores that address in ApplicationEx.address,
 * broadcasts the change and finishes with RESULT_OK.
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
import com.norbetro.adapter.AddressesAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.Addresses;
import com.norbetro.bean.request.DeleteAddr;
import com.norbetro.uitls.AddressChangeUtils;
import com.norbetro.uitls.LogUtils;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class AddressesActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AddressesActivity.class";

	private TextView tv_add_address;
	private TextView tv_title;
	private RelativeLayout rl_left;
	private XListView xlv;
	private AddressesAdapter adapter;
	private List<RespAddress> addressList;
	/**
	 * Set from the chooseFlag extra in logicDispose; while false, row taps in onItemClick do
	 * nothing.
	 */
	private boolean chooseFlag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_address:
			Intent intent = new Intent(this, NewAddressActivity.class);
			intent.putExtra("from", "add");
			// Request code 1 is handled in onActivityResult, which reloads the list when this
			// screen returns RESULT_OK.
			this.startActivityForResult(intent, 1);
			break;
		case R.id.rl_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_addresses);
		initAddresses();
	}

	/**
	 * userId stays unset when ApplicationEx holds no user. Both the success and failure paths call
	 * stop, so the list's refresh and load-more indicators end either way. A non-ok response
	 * leaves the shown list as it was.
	 */
	private void initAddresses() {
		Addresses obj=new Addresses();
		if(ApplicationEx.user!=null){
			obj.userId=ApplicationEx.user.userId;
		}
		LogUtils.i(TAG, "http://203.0.113.10:9102/address/list.htm");
		this.netRequestHaveToken("http://203.0.113.10:9102/address/list.htm", obj,
				new RequestUtils.DataCallback() {
					@Override
					public void processData(Response serviceResult)
							throws Exception {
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
					public void onFailure(HttpException error, String msg) {
						stop();
						super.onFailure(error, msg);
					}

				}, true);
	}

	/**
	 * Copies the response into a new addressList and replaces the adapter instead of notifying the
	 * old one, so each load discards earlier local edits. A null or empty list yields an empty
	 * adapter. Attaching l routes row actions to setDefaultAddress and deleteItem.
	 */
	protected void setData(List<RespAddress> list) {
		addressList = new ArrayList<RespAddress>();
		int size = 0;
		if (list != null && list.size() > 0) {
			size = list.size();
			for (int i = 0; i < size; i++) {
				addressList.add(list.get(i));
			}
		}

		adapter = new AddressesAdapter(this, addressList);
		adapter.setOnSetOprateAddressListener(l);

		xlv.setAdapter(adapter);
	}

	/**
	 * The position passed here indexes addressList directly, unlike onItemClick, which subtracts
	 * one.
	 */
	AddressesAdapter.OprateAddressListener l = new AddressesAdapter.OprateAddressListener() {
		@Override
		public void setDefault(int position) {
			setDefaultAddress(position);
		}

		@Override
		public void delete(int position) {
			deleteItem(position);
		}
	};

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);

		xlv = (XListView) findViewById(R.id.xlv);
		// Both pull directions are enabled. onRefresh and onLoadMore each re-run initAddresses, so
		// loading more fetches the whole list again rather than a next page.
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
		// Default title; a non-null title extra replaces it below.
		tv_title.setText("编辑地址");

		if (getIntent() != null
				&& this.getIntent().hasExtra("chooseFlag")) {
			chooseFlag = this.getIntent().getBooleanExtra(
					"chooseFlag", false);
		}
		
		if (getIntent() != null
				&& this.getIntent().hasExtra("title")) {
			String title = this.getIntent().getStringExtra("title");
			
			if(title!=null){
				tv_title.setText(title);
			}
		}
	}

	/**
	 * The id is read from addressList before the request is sent. Once the server accepts,
	 * isDefault is cleared on every entry and set to 1 on the chosen one, so one local entry is
	 * marked. For example, choosing index 2 of 4 leaves flags 0,0,1,0. The toast shows the
	 * server's message, and a failure leaves the list untouched.
	 */
	protected void setDefaultAddress(final int position) {
		DeleteAddr obj = new DeleteAddr();
		obj.id = addressList.get(position).id;
		this.netRequestHaveToken("http://203.0.113.10:9102/address/default.htm", obj,
				new RequestUtils.DataCallback() {
					RespAddress address;

					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							if (addressList != null && addressList.size() > 0) {
								int size = addressList.size();
								for (int i = 0; i < size; i++) {
									address = addressList.get(i);
									address.isDefault = 0;
								}
								addressList.get(position).isDefault = 1;
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(
									AddressesActivity.this,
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
		final DeleteAddr obj = new DeleteAddr();
		obj.id = addressList.get(position).id;
		this.netRequestHaveToken("http://203.0.113.10:9102/address/delete.htm", obj,
				new RequestUtils.DataCallback() {

					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							// If the deleted address is the one selected app-wide, that selection
							// is cleared and a broadcast announces the change.
							if (ApplicationEx.address != null && ApplicationEx.address.id.intValue()==obj.id.intValue()) {
								ApplicationEx.address = null;
								AddressChangeUtils
										.sendEditAddressBroadcase(AddressesActivity.this);
							}

							if (addressList != null && addressList.size() > 0) {
								// Removes the entry at the position captured when the request was
								// sent, which is the same index the id was read from.
								addressList.remove(position);
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(AddressesActivity.this,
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
		if(chooseFlag){
			Log.e("arg2",arg2+"");
			// Only in choose mode: the tapped address becomes ApplicationEx.address, a
			// CHANGE_ADDRESS broadcast announces it, and the caller receives RESULT_OK as the
			// screen closes.
			if(addressList!=null && addressList.size()>0){
				// list positions are offset by the pull-to-refresh header
				ApplicationEx.address = addressList.get(arg2-1);
				sendBroadcast(new Intent(Constants.CHANGE_ADDRESS));
				setResult(RESULT_OK);
				this.finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result under code 1 or 2 reloads the list from the server. Other codes and
		// cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
			case 2:
				initAddresses();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

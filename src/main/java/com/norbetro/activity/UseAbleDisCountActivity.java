/*
 * Shows the coupons handed in through the "discounts" intent extra, a serialized DisCount, in a
 * plain ListView and returns the tapped one to the caller. logicDispose binds that list directly,
 * with no network call. onItemClick puts the chosen DiscountModle under "discountModle" and
 * finishes with RESULT_OK. initAddresses can fetch one page of coupons with status 0 for the
 * logged-in user, tracking the page in _pageNumber, and passes the parsed list to setData.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.norbetro.R;
import com.norbetro.adapter.DiscountAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.DisCount;
import com.norbetro.bean.DiscountModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.DiscountRequestModle;
import com.norbetro.uitls.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class UseAbleDisCountActivity extends BaseActivity  implements AdapterView.OnItemClickListener {
	private static final String TAG= "AddressesActivity.class";
	
	private TextView tv_title;
	private RelativeLayout rl_left;
	private ListView xlv;
	private DiscountAdapter adapter;
	private List<DiscountModle> addressList;
	/**
	 * Action codes for initAddresses: ACTION_REFRESH restarts paging, and any other value advances
	 * it.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		setContentView(R.layout.activity_useablediscount);
	}
	
	/**
	 * Page number last requested, counting from 1.
	 */
	private int _pageNumber = 1;
	
	/**
	 * ApplicationEx.user must be non-null here, since its userId is read without a check. A
	 * refresh resets to page 1; any other action increments the page before sending, e.g. after a
	 * refresh (page 1) the next call asks for page 2.
	 */
	private void initAddresses(int actionType) {
		DiscountRequestModle modle = new DiscountRequestModle();
		
		modle.userId = ApplicationEx.user.userId;
		modle.status = 0;
		
		if (actionType == ACTION_REFRESH) {
			_pageNumber = 1;
			modle.pageNum =  _pageNumber;
		} else {
			_pageNumber++;
			modle.pageNum =  _pageNumber;
		}
		
		netRequestHaveToken("http://203.0.113.10:9102/member/couponlist.htm", modle,
				new RequestUtils.DataCallback() {
					
					@Override
					public void processData(Response serviceResult)
							throws Exception {
						if (serviceResult.isOk()) {
							// A null parse result leaves the current list in place.
							DisCount disCount =  new GsonBuilder().create().fromJson(serviceResult.mobileBodyStr, DisCount.class);
							if (disCount != null) {
								setData(disCount.list);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}
				}, true);
	
	}
	
	protected void setData(List<DiscountModle> list) {
		// Replaces the shown rows with this page only; earlier pages are not kept.
		this.addressList = new ArrayList<DiscountModle>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				addressList.add(list.get(i));
			}
		}
		adapter = new DiscountAdapter(this, addressList);
		xlv.setAdapter(adapter);
	}
	
	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		xlv = (ListView) findViewById(R.id.xlv);
		xlv.setOnItemClickListener(this);
	}

	@Override
	public void listener() {
		rl_left.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		tv_title.setText("可用优惠券");
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("discounts")) {
				// The extra is cast without a check, so it must hold a DisCount; its list is bound
				// as-is.
				DisCount disCount =  (DisCount) getIntent().getExtras().getSerializable("discounts");
				this.addressList = disCount.list;
				adapter = new DiscountAdapter(this, this.addressList);
				xlv.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions map straight to addressList indexes here, so arg2 = 0 returns the first
		// coupon.
		if (addressList != null && addressList.size() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("discountModle", addressList.get(arg2));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Lets the user pick one store from a list passed in the intent. The list is either the vendors
 * field of a "goods" GoodsDetailModle or the VendorDataList of a "vendorDatas" VendorDatasModle.
 * Tapping a row returns that store under the "store" key with RESULT_OK and closes the screen. The
 * left header area closes the screen without setting a result.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.ChooseAbleStoresAdapter;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.VendorDatasModle;
import com.norbetro.controler.activitycontroller.AfterServiceActivityControler;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 可选门店列表页面
 *
 */
public class ChooseAbleStoreListActivity extends AfterServiceActivityControler {
	private RelativeLayout _rl_left, _rl_right;
	private TextView _tv_right;

	private ListView _mListView;

	private ChooseAbleStoresAdapter _adapter;
	private List<StoreModle> listDatas;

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
		setContentView(R.layout.activity_chooseable_storelist);
	}

	@Override
	public void initView() {

		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_right = (TextView) findViewById(R.id.tv_right);

		_mListView = (ListView) findViewById(R.id.mListView);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Keeps a tap from indexing into a list that is missing or empty.
				if (listDatas != null && listDatas.size() > 0) {
					// The class named in this Intent has no effect on setResult; only the extras
					// reach the calling activity's onActivityResult.
					Intent intent = new Intent(
							ChooseAbleStoreListActivity.this,
							AfterServiceProgressDetailActivity.class);
					Bundle bundle = new Bundle();
					// The element is cast to Serializable because putSerializable requires that
					// type.
					bundle.putSerializable("store", (Serializable) listDatas.get(position));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {

		// Without any extras the list gets no adapter and stays empty.
		if (getIntent().getExtras() != null) {

			// 商品中带的门店列表
			if (getIntent().getExtras().getSerializable("goods") != null) {
				GoodsDetailModle modle = (GoodsDetailModle) getIntent()
						.getExtras().getSerializable("goods");

				if (modle != null) {
					listDatas = modle.vendors;

					_adapter = new ChooseAbleStoresAdapter(this, listDatas);
					_mListView.setAdapter(_adapter);
				}
			}

			// 直接传入的门店列表
			if (getIntent().getExtras().getSerializable("vendorDatas") != null) {
				VendorDatasModle modle = (VendorDatasModle) getIntent()
						.getExtras().getSerializable("vendorDatas");

				if (modle != null) {
					listDatas = modle.VendorDataList;

					_adapter = new ChooseAbleStoresAdapter(this, listDatas);
					_mListView.setAdapter(_adapter);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

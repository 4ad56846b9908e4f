/*
 * Shows nearby stores in an XListView that supports only pull-down refresh. onCreateView inflates
 * the layout, wires the list and fires the first request through the controller's getStores; each
 * pull-down repeats that same request. Both success and failure end in stopLoad so the list's
 * loading state is reset, and a successful reply replaces the whole list with a new adapter.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbetro.R;
import com.norbetro.adapter.StoresAdapter;
import com.norbetro.bean.StoreModle;
import com.norbetro.controler.fragmentcontroller.NearbyStoresFragmentControler;
import com.norbetro.view.XListView;

import java.util.List;

/**
 * 附近门店：按当前收货地址或定位查询附近门店，一次返回全部，只支持下拉刷新
 */
public class NearbyStoresFragment extends NearbyStoresFragmentControler implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	private XListView xlv;
	private StoresAdapter _adapter; // 列表适配器
	private List<StoreModle> listDatas; // 列表数据
	
	/**
	 * The value goes through the arguments Bundle under key "s" because arguments survive fragment
	 * recreation, unlike constructor fields.
	 */
	public static NearbyStoresFragment newInstance(String value) {
		NearbyStoresFragment nearbyStoresFragment = new NearbyStoresFragment();
		Bundle bundle = new Bundle();
		bundle.putString("s", value);
		nearbyStoresFragment.setArguments(bundle);
		return nearbyStoresFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_stores, null);
		
		initView(view);
		getData();
		
		return view;
	}

	private void initView(View view) {
		xlv = (XListView) view.findViewById(R.id.xlv);
		xlv.setPullRefreshEnable(true);
		// 附近门店不分页
		xlv.setPullLoadEnable(false);
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onRefresh() {
		getData();
	}
	
	@Override
	public void onLoadMore() {
		// Load-more is turned off in initView, so this only clears any footer loading state.
		stopLoad();
	}
	
	/**
	 * 为列表控件填充数据
	 */
	private void initData(List<StoreModle> list){
		listDatas = list;
		// A new adapter is built on every successful load rather than updating the old one, so the
		// list shows exactly the latest reply.
		_adapter = new StoresAdapter(getActivity(), listDatas);
		xlv.setAdapter(_adapter);
		_adapter.notifyDataSetChanged();
	}
	
	/**
	 * 结束列表控件的刷新
	 */
	private void stopLoad(){
		// Both footer and header are stopped because getData doesn't record which gesture started
		// the request.
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}
	
	/**
	 * 获取附近门店
	 */
	private void getData(){
		getStores(new DataRequestListener() {
			
			@Override
			public void onSuccess(List<StoreModle> list) {
				initData(list);
				stopLoad();
			}
			
			@Override
			public void onFailure() {
				stopLoad();
			}
		});
	}

}

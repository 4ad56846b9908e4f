/*
 * Lists nearby stores page by page in an XListView. onCreateView, pull-to-refresh and load-more
 * all go through getData, which builds a request from the saved address or else the device
 * location, sets the page number and calls getStores from the controller superclass. The success
 * callback passes the action on to initData, which replaces the list on refresh or appends on
 * load-more. The failure callback undoes the page increment, and both callbacks end the list's
 * loading state.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbetro.R;
import com.norbetro.adapter.StoresAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.StoreModle;
import com.norbetro.bean.request.StoresRequestModle;
import com.norbetro.controler.fragmentcontroller.StoresFragmentControler;
import com.norbetro.uitls.Utils;
import com.norbetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有附近门店
 */
public class StoresFragment extends StoresFragmentControler implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	private XListView xlv;
	private StoresAdapter _adapter; // 列表适配器
	private List<StoreModle> listDatas; // 列表数据
	
	/**
	 * The 1-based page that was last requested. A refresh resets it to 1 and each load-more raises
	 * it by one.
	 */
	private int _pageNumber = 1;
	
	private boolean _isRequest = false; //是否在请求数据
	/**
	 * The action code is passed through getData into the callbacks so they know whether to replace
	 * or append.
	 */
	private final int ACTION_REFRESH = 1; //刷新
	private final int ACTION_LOADMORE = 2; //加载更多
	
	public static StoresFragment newInstance(String value) {
		StoresFragment storesFragment = new StoresFragment();
		Bundle bundle = new Bundle();
		bundle.putString("s", value);
		storesFragment.setArguments(bundle);
		return storesFragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_stores, null);
		
		initView(view);
		// Runs every time the view is created, so a recreated view starts again from page 1.
		getData(ACTION_REFRESH);
		
		return view;
	}


	private void initView(View view) {
		xlv = (XListView) view.findViewById(R.id.xlv);
		xlv.setPullRefreshEnable(true);
		// Turning on both gestures makes XListView call onRefresh and onLoadMore on this fragment.
		xlv.setPullLoadEnable(true);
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
		getData(ACTION_REFRESH);
	}
	
	@Override
	public void onLoadMore() {
		getData(ACTION_LOADMORE);
	}
	
	/**
	 * 为列表控件填充数据
	 * @param actionType 动作 刷新、加载更多
	 * @param list 数据
	 */
	private void initData(int actionType,List<StoreModle> list){
		if(actionType == ACTION_REFRESH){
			// A refresh takes the returned list as it is and builds a new adapter, which drops
			// every earlier page.
			listDatas = list;
			_adapter = new StoresAdapter(getActivity(), listDatas);
			xlv.setAdapter(_adapter);
		}
		else{
			// A null or empty load-more result only shows the "no more data" toast. The page
			// number is not rolled back in that case.
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size();i++){
					// Created here when a load-more succeeds before any refresh has set the list.
					if(listDatas == null){
						listDatas = new ArrayList<StoreModle>();
					}
					listDatas.add(list.get(i));
				}
			}
			else{
				Utils.showToast(getActivity(), "没有更多数据了");
			}
		}
		
		// This covers a load-more that succeeds when no adapter exists yet.
		if(_adapter == null){
			_adapter = new StoresAdapter(getActivity(), listDatas);
			xlv.setAdapter(_adapter);
		}
		_adapter.notifyDataSetChanged();
		
		
	}
	
	/**
	 * 结束列表控件的刷新、加载更多
	 */
	private void stopLoad(){
		// Both indicators are stopped whichever action ran, because only one of them is active at
		// a time.
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}
	
	/**
	 * 获取数据
	 * @param actionType 动作 刷新、加载更多
	 */
	private void getData(final int actionType){
		
		StoresRequestModle modle = new StoresRequestModle();
		// The saved address takes priority over the device location. If neither is set, the
		// coordinates keep the model's defaults.
		if(ApplicationEx.address != null){
			modle.latitude = ApplicationEx.address.latitude;
			modle.longitude = ApplicationEx.address.longitude;
		}
		else if(ApplicationEx.location != null){
			modle.latitude = ApplicationEx.location.getLatitude();
			modle.longitude = ApplicationEx.location.getLongitude();
		}
		modle.type = 1;
		
		//判断是刷新还是加载更多，设置pageNumber
		if(actionType == ACTION_REFRESH){
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}
		else{
			// The page number goes up before the request and is rolled back in onFailure, so a
			// failed load-more asks for that page again next time.
			_pageNumber++;
			modle.pageNum = _pageNumber;
		}
		
		// The callback captures actionType so that onSuccess and onFailure handle the action that
		// started the request.
		getStores(new StoresFragmentControler.DataRequestListener() {
			
			@Override
			public void onSuccess(List<StoreModle> list) {
				initData(actionType,list); //为列表加载数据
				stopLoad(); //关闭加载、刷新
			}
			
			@Override
			public void onFailure() {
				// A failed refresh needs no rollback, because getData has already reset the page
				// to 1.
				if(actionType == ACTION_LOADMORE){
					_pageNumber--;
				}
				stopLoad();  //关闭加载、刷新
			}
		}, modle);
		
	}

}

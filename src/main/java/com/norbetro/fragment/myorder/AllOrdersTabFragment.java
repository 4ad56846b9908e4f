/*
 * Shows a paged list of all orders with pull-to-refresh in both directions. Pulling down, view
 * creation, onResume and an OK activity result all call getData(ACTION_REFRESH), which requests
 * page 1. Pulling up requests the next page. Each successful response goes to initData, which
 * either replaces listDatas and builds a new adapter, or appends to the list. Every response ends
 * with stopLoad. Adapter actions such as pay, delete and cancel end in another refresh, and
 * commenting opens CommentActivity for a result.
 */
package com.norbetro.fragment.myorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.activity.CommentActivity;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.adapter.myorders.AllOrderListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.controler.fragmentcontroller.ordertab.AllOrdersFragmentControler;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression allows a constructor that takes an argument; the callback is handed to the
 * controller superclass.
 */
@SuppressLint("ValidFragment")
public class AllOrdersTabFragment extends AllOrdersFragmentControler{

	@SuppressLint("ValidFragment")
	public AllOrdersTabFragment(MyOrderActivity.NoDataCallBack noDataCallBack) {
		super(noDataCallBack);
	}

	/**
	 * Null until the first successful response; a refresh points it at the server's list itself,
	 * and a load-more appends to it, creating it first if it is still null.
	 */
	private List<OrderModle> listDatas;
	private PullToRefreshListView mListView;
	private AllOrderListViewAdapter _adapter;
	
	/**
	 * Last page requested: a refresh sets it to 1 and a load-more increments it before the
	 * request. It is decremented only when the request fails, so an empty successful page keeps
	 * the new number.
	 */
	private int _pageNumber = 1;
	private boolean _isRequest = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_commentlist, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
		// BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_LOADMORE);
			}
		});
		
		//进行第一次数据加载
		getData(ACTION_REFRESH);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
			}
		});
		
		return view;
	}
	
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	/**
	 * actionType selects between replacing the data (ACTION_REFRESH) and appending it
	 * (ACTION_LOADMORE).
	 */
	private void initData(int actionType , List<OrderModle> list){
			
		if(actionType == ACTION_REFRESH){
			
			/*
			 * 重新加载数据
			 */
			listDatas = list;
			// Each refresh builds a new adapter bound to the new list. Its pay, delete and cancel
			// callbacks all lead back to a full refresh from page 1.
			_adapter = new AllOrderListViewAdapter(getActivity(), listDatas, new AllOrderListViewAdapter.OperationListener() {
				
				@Override
				public void paySuccess() {
					getData(ACTION_REFRESH);
				}
				
				@Override
				public void deletetClick(int orderId) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					modle.orderId = orderId;
					deleteOrder(new DeleteListener() {
						
						@Override
						public void onSuccess() {
							getData(ACTION_REFRESH);
						}
					}, modle);
				}
				
				@Override
				public void commentClick(OrderModle orderModle) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					Bundle bundle = new Bundle();
					// The order goes in under the key "order"; onActivityResult does not check the
					// 195 request code, so any OK result triggers a refresh.
					bundle.putSerializable("order", orderModle);
					intent.putExtras(bundle);
					startActivityForResult(intent, 195);
				}
				
				@Override
				public void cancleOrderClick(int orderId) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					modle.orderId = orderId;
					cancleOrder(new CancleResultListener() {
						
						@Override
						public void onSuccess() {
							getData(ACTION_REFRESH);
						}
						
						@Override
						public void onFailure() {
						}
					}, modle);
				}
			});
			mListView.setAdapter(_adapter);
		}else{
			// A null or empty load-more page adds nothing and only shows a toast.
			if(list != null && list.size() > 0){
				
				for(int i = 0 ; i < list.size() ; i++){
					if(listDatas == null){
						listDatas = new ArrayList<OrderModle>();
					}
					
					listDatas.add(list.get(i));
				}
			}else{
				Utils.showToast(getActivity(), "没有更多数据了");
			}
		}
		
		// This is reached only when no refresh has built an adapter yet, that is, when the first
		// successful response is a load-more. The adapter is then built over the appended list.
		if(_adapter == null){
			_adapter = new AllOrderListViewAdapter(getActivity(), listDatas, new AllOrderListViewAdapter.OperationListener() {
				
				@Override
				public void paySuccess() {
					getData(ACTION_REFRESH);
				}
				
				@Override
				public void deletetClick(int orderId) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					modle.orderId = orderId;
					deleteOrder(new DeleteListener() {
						
						@Override
						public void onSuccess() {
							getData(ACTION_REFRESH);
						}
					}, modle);
				}
				
				@Override
				public void commentClick(OrderModle orderModle) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", orderModle);
					intent.putExtras(bundle);
					startActivityForResult(intent, 195);	
				}
				
				@Override
				public void cancleOrderClick(int orderId) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					modle.orderId = orderId;
					cancleOrder(new CancleResultListener() {
						
						@Override
						public void onSuccess() {
							getData(ACTION_REFRESH);
						}
						
						@Override
						public void onFailure() {
						}
					}, modle);
				}
			});
			mListView.setAdapter(_adapter);
		}
		// It runs on every path, so appended rows appear without recreating the adapter.
		_adapter.notifyDataSetChanged();
	}
	
	private void stopLoad(){
		// It ends the pull indicator on both success and failure, so the list never stays stuck in
		// the loading state.
		mListView.onRefreshComplete();
	}
	
	private void getData(final int actionType){
		OrderListRequestModle modle = new OrderListRequestModle();
		
		if(actionType == ACTION_REFRESH ){
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}else{
			_pageNumber ++ ;
			modle.pageNum = _pageNumber;
		}
		
		getDatas(new DataRequestListener() {
			
			@Override
			public void onSuccess(List<OrderModle> list) {
				initData(actionType, list);
				stopLoad();
			}
			
			@Override
			public void onFailure() {
				// It rolls back the increment so the next pull asks for the same page again; for
				// example, a failed request for page 3 returns the counter to 2.
				if(actionType == ACTION_LOADMORE){
					_pageNumber --;
				}
				stopLoad();
			}
		}, modle);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result reloads the list; other result codes only pass through to super.
		if(resultCode == Activity.RESULT_OK){
			getData(ACTION_REFRESH);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		// Every return to the fragment reloads page 1 before the superclass resumes.
		getData(ACTION_REFRESH);
		super.onResume();
	}
}

/*
 * Lists orders awaiting payment, with pull-down refresh, pull-up paging and a per-row cancel.
 * getData sets the page (reset to 1 on refresh, advanced on load-more) and calls the controller's
 * getDatas; the reply goes to initData, which either replaces the list and adapter or appends to
 * the current list. _pageNumber and listDatas are shared by all these paths, and a failed
 * load-more steps the page back so the next pull asks for the same page. Returning after a pause
 * reloads the first page.
 */
package com.norbetro.fragment.myorder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.activity.MyOrderActivity;
import com.norbetro.adapter.myorders.WaitPayOrderListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.controler.fragmentcontroller.ordertab.WaitPayFragmentControler;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款订单：分页规则同全部订单，行内可支付、取消订单
 */
@SuppressLint("ValidFragment")
public class WaitPayOrdersFragment extends WaitPayFragmentControler{

	/**
	 * The no-data callback is handed to the controller superclass; this non-default constructor is
	 * why the ValidFragment lint check is suppressed.
	 */
	@SuppressLint("ValidFragment")
	public WaitPayOrdersFragment(MyOrderActivity.NoDataCallBack noDataCallBack) {
		super(noDataCallBack);
	}

	private List<OrderModle> listDatas;
	private PullToRefreshListView mListView;
	private WaitPayOrderListViewAdapter _adapter;
	
	/**
	 * Last page requested, 1-based; after a refresh and two successful load-mores it is 3.
	 */
	private int _pageNumber = 1;
	
	/**
	 * 离开页面（去订单详情、支付结果等）后回来时重新加载
	 */
	private boolean _needReload = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_commentlist, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
		// BOTH enables the pull-down gesture for refresh and the pull-up gesture for load-more.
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
		
		return view;
	}
	
	/**
	 * Action codes carried from the gesture callbacks through getData into initData to choose
	 * between replacing and appending.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	/**
	 * 取消订单：确认后请求取消，成功后重新加载第一页
	 */
	private WaitPayOrderListViewAdapter.CanleOrderClickListener cancleListener = new WaitPayOrderListViewAdapter.CanleOrderClickListener() {
		
		@Override
		public void onClick(int position) {
			// Ignores a stale position, such as a click arriving after a refresh shrank the list.
			if(listDatas == null || position < 0 || position >= listDatas.size()){
				return;
			}
			ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
			modle.orderId = listDatas.get(position).orderId;
			cancleOrder(new CancleResultListener() {
				
				@Override
				public void onSuccess() {
					Utils.showToast(getActivity(), "订单已取消");
					// The first page is reloaded after a cancel so the list matches the server's
					// state.
					getData(ACTION_REFRESH);
				}
				
				@Override
				public void onFailure() {
				}
			}, modle);
		}
	};
	
	private void initData(int actionType , List<OrderModle> list){
			
		// Refresh swaps in the new list object and an adapter built around it, so later load-more
		// appends land in the list that adapter holds.
		if(actionType == ACTION_REFRESH){
			
			/*
			 * 重新加载数据
			 */
			listDatas = list;
			_adapter = new WaitPayOrderListViewAdapter(getActivity(), listDatas, cancleListener);
			mListView.setAdapter(_adapter);
		}else{
			// An empty or null page on load-more means no more orders; the toast is the only
			// signal the user gets.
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
		
		// Covers a load-more reply arriving when no refresh has built an adapter yet, such as
		// after the first load failed.
		if(_adapter == null){
			_adapter = new WaitPayOrderListViewAdapter(getActivity(), listDatas, cancleListener);
			mListView.setAdapter(_adapter);
		}
		_adapter.notifyDataSetChanged();
	}
	
	private void stopLoad(){
		mListView.onRefreshComplete();
	}
	
	private void getData(final int actionType){
		OrderListRequestModle modle = new OrderListRequestModle();
		
		if(actionType == ACTION_REFRESH ){
			// A refresh always restarts at page 1; after reaching page 3, a pull-down asks for
			// page 1 again.
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}else{
			// The page is advanced before the request so the request carries it; onFailure undoes
			// the step.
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
				if(actionType == ACTION_LOADMORE){
					// Undo the advance so a failed page 3 is asked for again as page 3 instead of
					// being skipped.
					_pageNumber --;
				}
				stopLoad();
			}
		}, modle);
	}
	
	@Override
	public void onPause() {
		// Any pause, such as going to order detail or payment or the app going to the background,
		// marks the list stale.
		_needReload = true;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// onResume also runs on first display, but the flag is set only by a pause, so the load
		// started in onCreateView is not repeated.
		if(_needReload){
			_needReload = false;
			getData(ACTION_REFRESH);
		}
		super.onResume();
	}
}

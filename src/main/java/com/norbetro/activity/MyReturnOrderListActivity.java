/*
 * Shows the user's return orders as a paged list with pull-to-refresh. A pull down, logicDispose
 * and every onResume call getData with ACTION_REFRESH, which asks the controller's getDatas for
 * page 1 and replaces the list. A pull up asks for the next page and appends it. initData owns
 * listDatas and the adapter, and stopLoad ends the pull indicator after every response, whether it
 * succeeded or failed. Tapping a row opens ServerOrderDetailActivity for that order, and a row's
 * cancel callback cancels the order through the controller and then reloads from page 1.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.adapter.MyReturnListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.ServerOrderProgressRequestModle;
import com.norbetro.controler.activitycontroller.MyReturnOrderListActivityControler;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyReturnOrderListActivity extends MyReturnOrderListActivityControler {
	/**
	 * Holds the page last requested. A refresh resets it to 1 and each load-more adds one before
	 * sending. A failed load-more rolls it back, so the next pull-up asks for the same page again.
	 */
	private int _pageNumber = 1 ;
	private RelativeLayout _rl_left,_rl_right;
	private TextView _tv_right;
	private PullToRefreshListView _mListView;
	private MyReturnListViewAdapter _adapter;
	private List<OrderModle> listDatas;
	private boolean _isRequest = false;
	
	/**
	 * Message code 1 ends the pull-to-refresh indicator; any other code is ignored.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopLoad();
				break;

			default:
				break;
			}
		}
	};
	
	private final int ACTION_REFRESH = 1; //下拉
	private final int ACTION_LOADMORE = 2; //上拉

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			gotoAfterServiceProgressOrderListActivity(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_afterserviceprogress_orderlist);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		
		// BOTH turns on pull-down (refresh) and pull-up (load more) for the same list.
		_mListView.setMode(PullToRefreshBase.Mode.BOTH);
		_mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					/**
					 * 刷新数据。下拉执行
					 */
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(ACTION_REFRESH);
					}

					/**
					 * 加载更多。上拉执行、
					 */
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(ACTION_LOADMORE);
					}
				});
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.e("positon", position+"");
				// Header views can take the first positions, so their count is subtracted: with
				// one header, position 3 maps to listDatas index 2, and a tap on the header gives
				// -1, which the check below ignores.
				int index = position - ((ListView) arg0).getHeaderViewsCount();
				if (listDatas != null && index >= 0 && listDatas.size()>index) {
					Intent intent = new Intent(MyReturnOrderListActivity.this,ServerOrderDetailActivity.class);
					intent.putExtra("orderId", listDatas.get(index).orderId);
					MyReturnOrderListActivity.this.startActivity(intent);
				}
			}
		});
			
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_right.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		getData(ACTION_REFRESH);
	}
	
	private void initData(int actionType,List<OrderModle> list) {
		if (actionType == ACTION_REFRESH) {
			// After a refresh, listDatas is the same list object handed to the new adapter, so
			// pages appended later go into that object; a null page leaves listDatas null.
			listDatas = list;
			_adapter = new MyReturnListViewAdapter(this,list,new MyReturnListViewAdapter.CancleListener() {
				
				@Override
				public void canle(int position) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					// The position comes from the adapter's row and is looked up in listDatas, so
					// both must hold the same rows in the same order.
					modle.orderId = listDatas.get(position).orderId;
					cancle(new CancleResultListener() {
						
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
			_mListView.setAdapter(_adapter);
		} else {
			// A null or empty page is treated as the end of the data: nothing is appended and a
			// no-more-data toast is shown, while _pageNumber keeps its incremented value.
			if (list != null && list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					if (listDatas == null) {
						listDatas = new ArrayList<OrderModle>();
					}
					listDatas.add(list.get(i));
				}
				
			} else {
				Utils.showToast(MyReturnOrderListActivity.this, "没有更多数据了");
			}
		}
		// Handles a load-more that arrives before any refresh has built an adapter; the adapter is
		// then built on this page's list.
		if (_adapter == null) {
			_adapter = new MyReturnListViewAdapter(this,list,new MyReturnListViewAdapter.CancleListener() {
				
				@Override
				public void canle(int position) {
					ServerOrderProgressRequestModle modle = new ServerOrderProgressRequestModle();
					modle.orderId = listDatas.get(position).orderId;
					cancle(new CancleResultListener() {
						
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
			
			_mListView.setAdapter(_adapter);
		}
		_adapter.notifyDataSetChanged();
		
	}

	/**
	 * 停止刷新/加载
	 */
	private void stopLoad() {
		_mListView.onRefreshComplete();
	}
	
	private void getData(final int actionType) {
		final OrderListRequestModle modle = new OrderListRequestModle();
		if(actionType == ACTION_REFRESH){
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}else{
			_pageNumber ++; 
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
				// The rollback applies only while _pageNumber still equals the page this request
				// sent. If page 3 fails after a refresh has already reset the counter to 1, it
				// stays at 1.
				if (actionType == ACTION_LOADMORE && _pageNumber == modle.pageNum) {
					_pageNumber--;
				}
				stopLoad();
			}
		}, modle);
	}
	
	@Override
	protected void onResume() {
		// Each return to the foreground reloads the list from page 1.
		getData(ACTION_REFRESH);
		super.onResume();
	}
}

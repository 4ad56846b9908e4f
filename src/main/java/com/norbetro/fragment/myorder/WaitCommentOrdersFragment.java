/*
 * Shows a paged list of orders awaiting comment, with the same pull-to-refresh paging: pulling
 * down requests page 1 and replaces the data, pulling up requests the next page and appends it. A
 * broadcast receiver registered in onCreateView also triggers a refresh when the comment-success
 * action arrives, and onDestroy unregisters it. Tapping a row's comment control opens
 * CommentActivity with the order at that position in listDatas. The page counter is rolled back on
 * a failed load-more and also on an empty one.
 */
package com.norbetro.fragment.myorder;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.norbetro.adapter.myorders.WaitCommentOrderListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.controler.fragmentcontroller.ordertab.WaitCommentFragmentControler;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class WaitCommentOrdersFragment extends WaitCommentFragmentControler{

	@SuppressLint("ValidFragment")
	public WaitCommentOrdersFragment(MyOrderActivity.NoDataCallBack noDataCallBack) {
		super(noDataCallBack);
	}

	/**
	 * It is replaced by a refresh and extended by a load-more; comment clicks read from it by
	 * position.
	 */
	private List<OrderModle> listDatas;
	private PullToRefreshListView mListView;
	private WaitCommentOrderListViewAdapter _adapter;
	
	private int _pageNumber = 1;
	private boolean _isRequest = false;
	
	private MyBoradcastRecevier recevier;
	/**
	 * The handler is bound to the creating thread's looper. Message code 1 ends the pull
	 * indicator, and other codes are ignored.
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
	
	/**
	 * The null check prevents registering a second receiver when the view is recreated.
	 */
	private void registeRecevier(){
		if(recevier != null){
			return;
		}
		recevier = new MyBoradcastRecevier();
		IntentFilter filter = new IntentFilter("com.norbetro.comment.success");
		getActivity().registerReceiver(recevier, filter);
	}
	
	/**
	 * It unregisters only when a receiver was created, so onDestroy works even if the view was
	 * never built.
	 */
	private void unregist(){
		if(recevier != null){
			getActivity().unregisterReceiver(recevier);
		}
	}
	
	public class MyBoradcastRecevier extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// It compares the action against the filter's only action before reloading page 1.
			if(intent.getAction().equals("com.norbetro.comment.success")){
				getData(ACTION_REFRESH);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_commentlist, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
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
		
		// Registered on the first view creation only and unregistered in onDestroy, through the
		// same field.
		registeRecevier();
		return view;
	}
	
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	private void initData(int actionType , List<OrderModle> list){
			
		if(actionType == ACTION_REFRESH){
			
			/*
			 * 重新加载数据
			 */
			listDatas = list;
			// The click listener receives a position and reads listDatas at that index, the same
			// list the adapter was built with.
			_adapter = new WaitCommentOrderListViewAdapter(getActivity(), listDatas, new CommentClickListener() {
				
				@Override
				public void click(int position) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", listDatas.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent, 195);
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
		
		// This is reached only when the first successful response is a load-more, before any
		// refresh has built an adapter.
		if(_adapter == null){
			_adapter = new WaitCommentOrderListViewAdapter(getActivity(), listDatas, new CommentClickListener() {
				
				@Override
				public void click(int position) {
					Intent intent = new Intent(getActivity(), CommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", listDatas.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent, 195);
				}
			});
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
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}else{
			_pageNumber ++ ;
			modle.pageNum = _pageNumber;
		}
		
		getDatas(new DataRequestListener() {
			
			@Override
			public void onSuccess(List<OrderModle> list) {
				// An empty or null load-more page also rolls the counter back, so after page 3
				// comes back empty the counter returns to 2 and the next pull asks for page 3
				// again.
				if(actionType == ACTION_LOADMORE && (list == null || list.size() == 0)){
					_pageNumber --;
				}
				initData(actionType, list);
				stopLoad();
			}
			
			@Override
			public void onFailure() {
				// A failed load-more reverts the increment in the same way; a failed refresh
				// leaves the counter at 1.
				if(actionType == ACTION_LOADMORE){
					_pageNumber --;
				}
				stopLoad();
			}
		}, modle);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity result causes no reload here; pulls, view creation and the broadcast are
		// the triggers for a refresh.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * A callback type passed to the list adapter. Its single method receives the row position used
	 * to index listDatas.
	 */
	public static abstract class CommentClickListener{
		public abstract void click(int position);
	}
	
	@Override
	public void onDestroy() {
		// The receiver is removed before the superclass tears down, while getActivity() can still
		// be used to unregister it.
		unregist();
		super.onDestroy();
	}
}

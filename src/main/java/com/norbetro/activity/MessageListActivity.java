/*
 * Shows a paged list of messages in a pull-to-refresh list and opens a tapped message's url in a
 * web page screen. Pulling down calls getData with ACTION_REFRESH and pulling up calls it with
 * ACTION_LOADMORE. getData sets the page number and asks the inherited getDatas for that page. Its
 * callback hands the result to initData, which replaces or extends listDatas and refreshes the
 * adapter, and then stopLoad closes the pull indicator. initView must run before listener and
 * logicDispose, because both use the views it looks up.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.adapter.MessageListAdapter;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.controler.activitycontroller.MessageListActivityControler;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends MessageListActivityControler {
	// 界面控件
	private RelativeLayout _rl_right;
	private RelativeLayout _rl_left;
	private TextView _tv_right;
	private PullToRefreshListView _mListView;
	private MessageListAdapter _adapter;
	
	//数据
	private List<com.norbetro.bean.Message> listDatas;
	/**
	 * Page last requested; it counts from 1 and goes back to 1 on every refresh.
	 */
	private int _pageNumber = 1;
	private boolean _isRequest = false;
	/**
	 * Message code 1 closes the pull indicator; other codes are ignored.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopLoad();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 左键返回
			finish();
			break;
		case R.id.rl_right:
			gotoAfterServiceProgressOrderListActivity(this);
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_message_list);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		/***************** 设置可上拉和下拉 *********************/
		_mListView.setMode(PullToRefreshBase.Mode.BOTH);
		/***************** 设置可上拉和下拉监听 *********************/
		_mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The pull-to-refresh list counts its header row as position 0, so the first
				// message arrives as position 1 and maps to index 0 of listDatas.
				gotoDetailActivity(listDatas.get(position-1));
			}
		});
	}
	
	private void gotoDetailActivity(com.norbetro.bean.Message message){
		Intent intent = new Intent(this, WebHTMLActvity.class);
		intent.putExtra("title", "消息详情");
		intent.putExtra("url", message.url);
		startActivity(intent);
	}
	
	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_tv_right.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// The first load of the screen takes the same refresh path as a pull-down.
		getData(ACTION_REFRESH);
	}
	
	/**
	 * On refresh, the new page replaces listDatas and gets a fresh adapter. On load-more, a
	 * non-empty page is appended, creating the list if none exists yet, while an empty or null
	 * page only shows a no-more-data toast.
	 */
	private void initData(int actionType,List<com.norbetro.bean.Message> list){
		if(actionType == ACTION_REFRESH){//刷新
			listDatas = list;
			_adapter = new MessageListAdapter(this,  listDatas);
			_mListView.setAdapter(_adapter);
		}else{//加载更多
			if(list!=null&&list.size()>0){//有更多数据
				for (int i = 0; i < list.size(); i++) {
					if(listDatas==null){
						listDatas = new ArrayList<com.norbetro.bean.Message>();
					}
					listDatas.add(list.get(i));
				}
			}else{
				Utils.showToast(this, "没有更多数据了");
			}
		}
		// Covers a load-more result that arrives before any refresh has built the adapter.
		if(_adapter==null){
			_adapter = new MessageListAdapter(this, listDatas);
			_mListView.setAdapter(_adapter);
		}
		_adapter.notifyDataSetChanged();
	}
	
	private void stopLoad() {
		_mListView.onRefreshComplete();
	}
	
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	/**
	 * Each call requests one page: refresh asks for page 1 and load-more for the next page. For
	 * example, with pages 1 to 3 shown, a pull-up requests page 4; if that request fails, the
	 * counter drops back to 3, so the next pull-up asks for page 4 again.
	 */
	private void getData(final int actionType){
		OrderListRequestModle modle = new OrderListRequestModle();
		if(actionType == ACTION_REFRESH){//刷新
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		}else{//加载更多
			_pageNumber++;
			modle.pageNum = _pageNumber;
		}
		getDatas(new DataRequestListener() {
			@Override
			public void onSuccess(List<com.norbetro.bean.Message> list) {
				initData(actionType,list);
				// stopLoad runs on both success and failure, so the indicator is closed either
				// way.
				stopLoad();
			}
			
			@Override
			public void onFailure() {
				if(actionType == ACTION_LOADMORE){
					_pageNumber--;
				}
				stopLoad();
			}
		},modle);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

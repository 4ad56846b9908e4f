/*
 * Pages a list of orders from the controller into a pull-to-refresh list. Pulling down reloads
 * page 1 and installs a new adapter, and pulling up requests the next page and appends it.
 * _pageNumber is shared between getData and its callbacks: it moves forward before a load-more
 * request and is moved back if that request fails. A receiver for Constants.BOOKING_ORDER_FINISH
 * is registered in initView, reloads page 1 when that action arrives, and is unregistered in
 * onDestroy. preSave posts a pre-save request and opens SettlementBuyTagActivity with the parsed
 * result.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.adapter.myorders.CarriesOrderListViewAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.BookingOrderModle;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.PreOrderSaveModle;
import com.norbetro.bean.Response;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.bean.request.PreSaveRquestModle;
import com.norbetro.controler.activitycontroller.CarriesOrderListActivityControler;
import com.norbetro.uitls.RequestUtils;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 订单列表页面
 *
 */

public class CarriesOrderListActivity extends CarriesOrderListActivityControler{
	
	private RelativeLayout _rl_left,_rl_right;
	private TextView _tv_right;
	/**
	 * Created and registered in initView and unregistered in onDestroy. The null check there skips
	 * unregistering when the receiver was never created.
	 */
	private MyBoradCastReceiver myBoradCastReceiver;

	
	
	private PullToRefreshListView _mListView;
	private CarriesOrderListViewAdapter _adapter;
	private List<OrderModle> listDatas;

	/**
	 * The page last requested. It is 1 after a refresh, grows by one for each load-more, and drops
	 * back by one when that load-more fails.
	 */
	private int _pageNumber=1;
	
	/**
	 * 
	* @Description: 是否正在加载数据
	 */
	private boolean _isRequest=false;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message with what equal to 1 ends the refresh animation; any other value is
			// ignored.
			switch (msg.what) {
			case 1:
				stopLoad();
				break;
			default:
				break;
			}
		}
	};

	// 刷新
	private final int ACTION_REFRESH = 1;
	// 加载更多
	private final int ACTION_LOADMORE = 2;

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
		setContentView(R.layout.activity_carries_orderlist);
	}

	@Override
	public void initView() {
		myBoradCastReceiver = new MyBoradCastReceiver();
		// 接受广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constants.BOOKING_ORDER_FINISH);
		registerReceiver(myBoradCastReceiver, myIntentFilter);
		
		_rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		_rl_right=(RelativeLayout) findViewById(R.id.rl_right);
		_tv_right=(TextView) findViewById(R.id.tv_right);
		_mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		// Mode BOTH enables both gestures: pulling down reloads from page 1 and pulling up fetches
		// the next page.
		_mListView.setMode(PullToRefreshBase.Mode.BOTH);
		_mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The literals 1 and 2 passed here equal ACTION_REFRESH and ACTION_LOADMORE.
				getData(1);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getData(2);

			}


		});
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			
			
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
		// The first load goes through the refresh path, so paging starts at page 1.
		getData(1);
	}
	

	private void initData(int actionType,List<OrderModle> list){

		if (actionType == ACTION_REFRESH) {//刷新
			// A refresh replaces the list reference outright, so rows from earlier pages are
			// dropped.
			listDatas=list;
			_adapter = new CarriesOrderListViewAdapter(this, listDatas);
			_mListView.setAdapter(_adapter);
		}else{//加载更多
			// A null or empty page during load-more adds nothing and only shows a toast.
			if(list!=null&&list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					// listDatas can still be null here if the last refresh delivered a null list,
					// so it is created before the first append.
					if(listDatas==null){
						listDatas=new ArrayList<OrderModle>();
					}
					listDatas.add(list.get(i));
				}
			}else{
				Utils.showToast(this, "没有更多数据了");
			}
		}
		
		// Covers a load-more result arriving when no refresh has created an adapter yet.
		if(_adapter==null){
			_adapter = new CarriesOrderListViewAdapter(this, listDatas);
			_mListView.setAdapter(_adapter);
		}
		
		_adapter.notifyDataSetChanged();	
	}
	
	private void stopLoad() {
		_mListView.onRefreshComplete();
	}
	
	
	/**
	 * 
	 * @Description: 获取数据
	 * @param actionType 触发获取数据的动作（刷新，加载更多）
	 */
	private void getData(final int actionType) {
		
		OrderListRequestModle modle=new OrderListRequestModle();
		// Example: after pages 1 and 2 have loaded, a pull-up increments the counter and sends
		// pageNum 3, while a pull-down always sends 1.
		if(actionType==ACTION_REFRESH){
			_pageNumber=1;
			modle.pageNum=_pageNumber;
		}else{
			_pageNumber++;
			modle.pageNum=_pageNumber;
		}
		
		getDatas(new CarriesOrderListActivityControler.DataRequestListener() {

			@Override
			public void onSuccess(List<OrderModle> list) {
				initData(actionType, list);
				// stopLoad runs on both success and failure, so the refresh indicator is dismissed
				// either way.
				stopLoad();
			}

			@Override
			public void onFailure() {
				// Only load-more moved the counter forward, so only it is undone. If a request for
				// page 3 fails, the counter returns to 2 and the next pull-up asks for 3 again.
				if(actionType==ACTION_LOADMORE){
					_pageNumber--;
				}
				stopLoad();
			}
		},modle);
		
	}
	
	
	/**
	 * 
	* @Description: 开始预定（预保存）
	* @param bookModle
	 */
	private void preSave(final BookingOrderModle bookModle){
		PreSaveRquestModle modle=new PreSaveRquestModle();
		
		// The user and address ids are filled only when ApplicationEx holds them. Vendor, product
		// and quantity always come from the booking model.
		if(ApplicationEx.getInstance().user!=null)
			modle.userId=ApplicationEx.getInstance().user.userId;
		if(ApplicationEx.address!=null)
			modle.addressId=ApplicationEx.address.id;
		
		modle.vendorId=bookModle.vendorId;
		modle.productId=bookModle.productId;
		modle.buyNum=bookModle.productNum;
		
		// Sends the pre-save model through netRequestHaveToken, and the callback handles both the
		// success and the error result.
		netRequestHaveToken("http://203.0.113.10:9102/order/presave.htm", modle,new RequestUtils.DataCallback() {
			
			@Override
			public void processData(Response serviceResult) throws Exception {
				
				if (serviceResult.isOk()) {
					Gson gson = new GsonBuilder().create();
					// The response body string is parsed with Gson into the pre-save model.
					PreOrderSaveModle goods = gson.fromJson(
							serviceResult.mobileBodyStr,
							PreOrderSaveModle.class);
					if (goods != null) {
						// The booking's id overwrites the parsed id before the object is passed to
						// SettlementBuyTagActivity under the "goods" key.
						goods.id=bookModle.id;
						
						Intent intent=new Intent(CarriesOrderListActivity.this, SettlementBuyTagActivity.class);
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("goods", goods);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					// An error toast appears only when a header is present. Appending "" shows a
					// null message as the text "null".
					if(serviceResult.mobileHead!=null)
					Utils.showToast(CarriesOrderListActivity.this,
							 serviceResult.mobileHead.message+"");
				}
			
							
			}
		}, true);
	}
	
	@Override
	protected void onDestroy() {
		if (myBoradCastReceiver != null)
			unregisterReceiver(myBoradCastReceiver);
		
		super.onDestroy();
	}

	/**
	 *  广播接收者
	 *
	 */
	class MyBoradCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A finished booking triggers a full reload from page 1.
			if (intent.getAction().equals(Constants.BOOKING_ORDER_FINISH)) {
				Log.e("onReceive", "接受到广播");
				getData(1);
			}
		}
	}
}

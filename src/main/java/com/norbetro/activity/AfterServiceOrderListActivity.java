/*
 * Shows the user's after-sale orders in a pull-to-refresh list that loads page by page. Pulling
 * down reloads from page 1 and replaces the list, and pulling up asks for the next page and
 * appends it. getData tracks the page number and calls the inherited getDatas, and its callback
 * hands the rows to initData before ending the refresh animation. Tapping a row opens the order's
 * detail screen, and a RESULT_OK from a screen started for a result reloads the list.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.norbetro.adapter.AfterServiceListViewAdapter;
import com.norbetro.bean.OrderModle;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.controler.activitycontroller.AfterServiceActivityControler;
import com.norbetro.uitls.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AfterServiceOrderListActivity extends AfterServiceActivityControler {

	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private TextView _tv_right;
	private PullToRefreshListView _mListView;

	private AfterServiceListViewAdapter _adapter;

	private int _pageNumber = 1;
	private boolean _isRequest = false;
	private List<OrderModle> listDatas;
	/**
	 * A message with what == 1 ends the pull-to-refresh animation; other codes are ignored.
	 */
	private Handler myHandler = new Handler() {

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
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;

	public void onClick(android.view.View v) {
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
	};

	public void setupViewLayout() {
		setContentView(R.layout.activity_afterservice_orderlist);
	};

	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		_mListView.setMode(PullToRefreshBase.Mode.BOTH);
		_mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_REFRESH);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_LOADMORE);

			}
		});
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullToRefreshListView counts header views in the position, so they are
				// subtracted; with one header, position 1 maps to listDatas index 0.
				int index = position - ((ListView) parent).getHeaderViewsCount();
				// The bounds check skips taps on headers, footers or rows not backed by loaded
				// data.
				if (listDatas != null && index >= 0 && index < listDatas.size()) {
					Intent intent = new Intent(AfterServiceOrderListActivity.this, AfterServiceProgressDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("modle", (Serializable) listDatas.get(index));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	};

	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
	};

	public void logicDispose() {
		getData(ACTION_REFRESH);
	};

	private void initData(int actionType, List<OrderModle> list) {
		if (actionType == ACTION_REFRESH) {
			// A refresh hands the same list object to listDatas and the new adapter, so later
			// appends go into the list the adapter was built on.
			listDatas = list;
			_adapter = new AfterServiceListViewAdapter(this, list);

			_mListView.setAdapter(_adapter);

		} else {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (listDatas == null) {
						listDatas = new ArrayList<OrderModle>();
					}
					listDatas.add(list.get(i));
				}

			} else {
				// An empty or null page on load-more only shows a toast; the rows already shown
				// stay as they are.
				Utils.showToast(this, "没有更多数据了");

			}
		}

		// This covers a load-more arriving before any refresh has created an adapter; the adapter
		// is then built from that page alone.
		if (_adapter == null) {
			_adapter = new AfterServiceListViewAdapter(this, list);

			_mListView.setAdapter(_adapter);
		}

		_adapter.notifyDataSetChanged();

	}

	private void stopLoad() {
		_mListView.onRefreshComplete();

	}

	private void getData(final int actionType) {
		OrderListRequestModle modle = new OrderListRequestModle();
		if (actionType == ACTION_REFRESH) {
			// A refresh always restarts at page 1, whatever page was reached before.
			_pageNumber = 1;
			modle.pageNum = _pageNumber;

		} else {

			// The counter is advanced before the request so the call asks for the next page.
			_pageNumber++;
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
				if (actionType == ACTION_LOADMORE) {
					// A failed load-more rolls the counter back so the same page is asked for
					// again; from page 3, a failed load asks for 4, falls back to 3, and the next
					// pull asks for 4 again.
					_pageNumber--;
				}
				stopLoad();

			}
		}, modle);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload from page 1; a cancelled screen leaves the list as it
		// is.
		if(resultCode == RESULT_OK){
			getData(ACTION_REFRESH);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

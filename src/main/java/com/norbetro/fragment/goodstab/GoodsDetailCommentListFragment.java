/*
 * Shows a paged list of comments for one product at one evaluation level, with pull-to-refresh at
 * both ends. Pulling down resets to page 1 and replaces the list, while pulling up asks for the
 * next page and appends it. Both paths go through getData, which fills a CommentListRequestModle
 * and hands it to the base controller's getDatas. Results come back through DataRequestListener,
 * where initData updates the list and adapter and stopLoad closes the pull indicator.
 */
package com.norbetro.fragment.goodstab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.adapter.GoodsDetailCommentListAdapter;
import com.norbetro.bean.GoodsDetailModle;
import com.norbetro.bean.request.CommentListRequestModle;
import com.norbetro.controler.fragmentcontroller.GoodsDetailTabFragmentControler3;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GoodsDetailCommentListFragment
 * @Description: 评论列表fragment
 */

@SuppressLint("ValidFragment")
public class GoodsDetailCommentListFragment extends GoodsDetailTabFragmentControler3 {
	private PullToRefreshListView mListView;
	private GoodsDetailCommentListAdapter _adapter;

	/**
	 * Page of the last request, 1-based. It is advanced for load-more and reset to 1 on refresh.
	 */
	private int _pageNumber = 1; // 请求数据的页码
	private boolean _isRequest = false; // 是否正在请求
	private int goodsId;
	private int evaluateLevel;
	private int _type;
	
	private List<GoodsDetailModle.Evaluate> listDatas;

	/**
	 * A message with what equal to 1 closes the refresh indicator, and any other value is ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				stopLoad();
				break;
			}
		};
	};
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	@SuppressLint("ValidFragment")
	public GoodsDetailCommentListFragment(int evaluateLevel, int goodsId) {
		this.evaluateLevel = evaluateLevel;
		this.goodsId = goodsId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_commentlist, null);

		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
		// BOTH enables pull-down refresh and pull-up load-more together.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
		// The first load is treated as a refresh, so it requests page 1.
		getData(ACTION_REFRESH);
		return view;
	}

	/**
	 * On refresh the returned list replaces the data and gets a new adapter. On load-more, items
	 * are appended one by one, and the list is created first if no refresh has filled it. A null
	 * or empty load-more result leaves the data unchanged and shows a no-more-data toast.
	 */
	private void initData(int actionType, List<GoodsDetailModle.Evaluate> list) {
		if(actionType == ACTION_REFRESH){
			listDatas = list;
			_adapter = new GoodsDetailCommentListAdapter(getActivity(), listDatas);
			mListView.setAdapter(_adapter);
		}else{
			if (list != null && list.size() > 0) {
				for(int i = 0; i < list.size(); i++){
					if(listDatas == null){
						listDatas = new ArrayList<GoodsDetailModle.Evaluate>();
					}
					listDatas.add(list.get(i));
				}
			}else{
				Utils.showToast(getActivity(), "没有更多数据了");
			}
		}
		
		// Covers a load-more arriving before any refresh set up an adapter, for example after the
		// first refresh failed.
		if(_adapter == null){
			_adapter = new GoodsDetailCommentListAdapter(getActivity(), listDatas);
			mListView.setAdapter(_adapter);
		}
		_adapter.notifyDataSetChanged();
	}

	private void stopLoad() {
		mListView.onRefreshComplete();
	}

	/**
	 * 获取列表数据
	 */
	private void getData(final int actionType) {
		CommentListRequestModle modle = new CommentListRequestModle();
		modle.evaluateLevel = evaluateLevel;
		modle.productId = goodsId;
		if(actionType == ACTION_REFRESH){
			// If pages 1 to 3 were loaded, a pull down asks for page 1 again, and the next pull up
			// asks for page 2.
			_pageNumber = 1;
			modle.pageNo = _pageNumber;
		}else{
			// The page is advanced before the request and rolled back on failure, so a failed
			// load-more asks for that page again on the next pull.
			_pageNumber += 1;
			modle.pageNo = _pageNumber;
		}
		getDatas(new GoodsDetailTabFragmentControler3.DataRequestListener() {
			
			@Override
			public void onSuccess(List<GoodsDetailModle.Evaluate> goodsList) {
				initData(actionType,goodsList);
				// Called after the data is applied so the indicator closes on the updated list.
				stopLoad();
			}
			
			@Override
			public void onFailure() {
				// Only load-more changed the page number, so only load-more steps it back. A
				// refresh is already at 1.
				if(actionType == ACTION_LOADMORE){
					_pageNumber -= 1;
				}
				stopLoad();
			}
		},modle);
	}
}

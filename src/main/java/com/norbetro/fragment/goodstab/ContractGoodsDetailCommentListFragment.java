/*
 * Shows a paged, pull-to-refresh list of product evaluations for one product, filtered by one
 * evaluation level. Creating the view or pulling down requests page 1 and replaces the list and
 * adapter. Pulling up requests the next page and appends its rows. Requests go through the
 * inherited getDatas with a listener: on success initData merges the rows, and on either outcome
 * stopLoad ends the refresh indicator. _pageNumber is the paging state shared by both pull actions
 * and the failure callback.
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
import com.norbetro.controler.fragmentcontroller.ContractGoodsDetailTabFragmentControler3;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ContractGoodsDetailCommentListFragment extends ContractGoodsDetailTabFragmentControler3{
	private GoodsDetailCommentListAdapter _adapter;
	private PullToRefreshListView mListView;
	private int _type;
	private List<GoodsDetailModle.Evaluate> listDatas;
	private int _pageNumber = 1;
	private boolean _isRequest = false;

	/**
	 * Message code 1 ends the refresh indicator; any other code is ignored.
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
	private int evaluateLevel;
	private int goodsId;

	/**
	 * The level and product id are kept in fields and copied into every request built by getData.
	 */
	@SuppressLint("ValidFragment")
	public ContractGoodsDetailCommentListFragment(int evaluateLevel, int goodsId) {
		this.evaluateLevel = evaluateLevel;
		this.goodsId = goodsId;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_commentlist, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.mListView);
		// BOTH enables pull-down and pull-up, which the listener below maps to refresh and
		// load-more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_REFRESH);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(ACTION_LOADMORE);

			}
		});
		// Loads the first page as soon as the view is created.
		getData(ACTION_REFRESH);
		return view;
	}

	/**
	 * A refresh replaces the list with whatever arrived, even null or empty, and rebuilds the
	 * adapter. A load-more appends the rows, creating the list if needed, or shows a toast when
	 * the page is null or empty.
	 */
	private void initData(int actionType, List<GoodsDetailModle.Evaluate> list) {
		if (actionType == ACTION_REFRESH) {
			listDatas = list;

			_adapter = new GoodsDetailCommentListAdapter(getActivity(), listDatas);
			mListView.setAdapter(_adapter);

		} else {
			if (list != null && list.size() > 0){
				for (int i = 0; i < list.size(); i++) {
					if (listDatas == null)
						listDatas = new ArrayList<GoodsDetailModle.Evaluate>();
					listDatas.add(list.get(i));
				}
			}else {
				Utils.showToast(getActivity(), "没有更多数据了");
			}

		}
		// Only reached with a null adapter when a load-more succeeds before any refresh has built
		// one.
		if (_adapter == null) {
			_adapter = new GoodsDetailCommentListAdapter(getActivity(), listDatas);
			mListView.setAdapter(_adapter);
		}
			_adapter.notifyDataSetChanged();

	}

	private void stopLoad(){
		mListView.onRefreshComplete();
	}

	/**
	 * For example, with pages 1 and 2 loaded, a pull-up requests page 3; if that fails, onFailure
	 * sets the counter back to 2.
	 */
	private void getData(final int actionType){
		CommentListRequestModle modle = new CommentListRequestModle();
		modle.evaluateLevel = evaluateLevel;
		modle.productId = goodsId;
		if (actionType == ACTION_REFRESH) {
			_pageNumber = 1;
			modle.pageNo = _pageNumber;

		}else{
			// Page number advances before the request and is rolled back only on failure, not on
			// an empty page, so the next pull-up after an empty page asks for the page after it;
			// a refresh resets it to 1.
			_pageNumber++;
			modle.pageNo = _pageNumber;
		}
		getDatas(new DataRequestListener() {
			@Override
			public void onSuccess(List<GoodsDetailModle.Evaluate> list) {
				initData(actionType, list);
				stopLoad();
			}

			@Override
			public void onFailure() {
				// Rollback applies only to load-more and never takes the page below 1.
				if (actionType == ACTION_LOADMORE && _pageNumber > 1) {
					_pageNumber--;
				}
				stopLoad();
			}
		}, modle);
	}

}

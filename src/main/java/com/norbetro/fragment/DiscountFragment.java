package com.norbetro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norbetro.R;
import com.norbetro.adapter.DiscountAdapter;
import com.norbetro.application.ApplicationEx;
import com.norbetro.bean.DiscountModle;
import com.norbetro.bean.request.DiscountRequestModle;
import com.norbetro.controler.fragmentcontroller.StoresFragmentControler;
import com.norbetro.uitls.Utils;
import com.norbetro.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The non-default constructor is why this lint is suppressed. It puts the status into the
 * arguments, so a fragment the system makes again keeps it.
 */
@SuppressLint("ValidFragment")
public class DiscountFragment extends StoresFragmentControler implements
		XListView.IXListViewListener  ,AdapterView.OnItemClickListener {

	private XListView xlv;
 
	/**
	 * Pages are 1-based: a refresh resets to 1 and each load-more sends the next number, for
	 * example 1, 2, 3.
	 */
	private int _pageNumber = 1;
	private List<DiscountModle> listDatas;
	private DiscountAdapter _adapter;
	
	/**
	 * Not read or set anywhere in this class.
	 */
	private boolean _isRequest = false;

	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;

	/**
	 * 请求中的优惠券状态
	 */
	private int type;

	public DiscountFragment() {
	}

	public DiscountFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.f_stores, null);
		initView(view);
		// Each new view loads page 1 again.
		getData(ACTION_REFRESH);
		return view;
	}

	private void initView(View view) {
		xlv = (XListView) view.findViewById(R.id.xlv);
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(this);
	}
 
	@Override
	public void onClick(View v) {	
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		 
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
	 * 描述：获取数据填充ui
	 * @param list
	 */
	private void initData(int actionType, List<DiscountModle> list) {
		if (actionType == ACTION_REFRESH) {
			// A refresh replaces the list and the adapter outright, and the new list may be null.
			listDatas = list;
			_adapter = new DiscountAdapter(getActivity(), listDatas);
			xlv.setAdapter(_adapter);
		} else {
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// The list is created lazily, for a load-more that arrives after a refresh
					// returned null; the adapter is then made again below on the new list.
					if (listDatas == null) {
						listDatas = new ArrayList<DiscountModle>();
						_adapter = null;
					}
					listDatas.add(list.get(i));
				}
				
			} else {
				Utils.showToast(getActivity(), "没有更多数据了");
			}

		}

		// Covers a first load-more when no refresh has set the adapter yet, or a new list.
		if (_adapter == null) {
			_adapter = new DiscountAdapter(getActivity(), listDatas);
			xlv.setAdapter(_adapter);
		}

		_adapter.notifyDataSetChanged();
	}
	
	private void stopLoad() {
		xlv.stopLoadMore();
		xlv.stopRefresh();
	}

	/**
	 * 描述：获取优惠券列表
	 * 
	 * @param actionType
	 */
	private void getData(int actionType) {
		final int actionType2 = actionType;
		 
		DiscountRequestModle modle = new DiscountRequestModle();

		// Needs a signed-in user; a null ApplicationEx.user throws here.
		modle.userId = ApplicationEx.user.userId;
		modle.status = type;

		if (actionType == ACTION_REFRESH) {
			_pageNumber = 1;
			modle.pageNum = _pageNumber;
		} else {
			// The page number goes up before the request and is rolled back on failure.
			modle.pageNum = ++_pageNumber;
		}
		getDiscounts(new DisCountDataRequestListener() {

			@Override
			public void onSuccess(List<DiscountModle> list) {
				initData(actionType2, list);
				stopLoad();
			}

			@Override
			public void onFailure() {
				if (actionType2 == ACTION_LOADMORE) {
					_pageNumber--;
				}
				stopLoad();
			}
		}, modle);

	}

}

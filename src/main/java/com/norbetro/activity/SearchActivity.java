/*
 * Runs a product search from typed text or an incoming category id, shows the results in a
 * pull-to-refresh list, and lets the user reorder them by sales or by price. Every query goes
 * through doSerach with the current text, _sortType, _sortBy, _pageSize, _pageNumber and
 * _catgoryId. Each success lands in updateListView, which appends to _searchList and redraws the
 * adapter. Fresh searches and sort changes reset _pageNumber to 1 and clear the rows first, while
 * pulling up asks for the next page and appends to it. Failures only end the refresh indicator.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.adapter.SearchListViewAdapter;
import com.norbetro.bean.SearchResultModle;
import com.norbetro.controler.activitycontroller.SearchActivityControler;
import com.norbetro.uitls.SoftKeyWindowUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends SearchActivityControler {
	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private LinearLayout _ll_sale;
	private EditText _edt_search;
	private TextView _tv_left;
	private TextView _tv_right;
	private ImageView _iv_left;
	private ImageView _iv_right;
	private LinearLayout _ll_price;
	private PullToRefreshListView _mListView;

	SearchListViewAdapter _adapter;

	private Integer _catgoryId;

	/**
	 * Sort direction sent with each query: 0 shows an up arrow and any other value a down arrow,
	 * as changImageViewBG decides. A fresh search starts at 1.
	 */
	private Integer _sortType = 1;
	private int _pageSize = 10;
	/**
	 * Page index, counted from 1. It is reset to 1 whenever the list is rebuilt and bumped by one
	 * for each load-more.
	 */
	private int _pageNumber = 1;
	/**
	 * Chooses the active header column, and so decides whether a tap on a column flips its
	 * direction or switches to the other column.
	 */
	private int _sortBy = 0;// 0销量,1价格

	/**
	 * Rows the adapter shows. The list is cleared and refilled in place, so the adapter bound in
	 * initData keeps seeing the same list object.
	 */
	List<SearchResultModle> _searchList = new ArrayList<SearchResultModle>();

	/**
	 * A message whose what is 1 ends the list's refresh indicator. Any other code is ignored.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen that returns RESULT_OK closes this search screen too, whatever the
		// request code.
		if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			if (checkInput()) {
				// Dropping the category makes a typed search cover all categories.
				_catgoryId = null;
				search();
			}
			break;
		case R.id.ll_sale:
			if (checkInput()) {
				// Rows are cleared and the view redrawn before the request, so the old ordering is
				// not shown while the new one loads.
				_searchList.clear();
				if (_adapter != null) {
					_adapter.notifyDataSetChanged();
				}
				// Tapping the sales column while it is already active only flips the direction:
				// for example _sortType 1 becomes 0 and the left arrow turns up. Tapping it while
				// price is active switches to sales with _sortType 1 and restyles both headers.
				if (_sortBy == 0) {
					if (_sortType == 0) {
						_sortType = 1;
					} else {
						_sortType = 0;
					}
					changImageViewBG(_iv_left, _sortType);
				} else {
					_sortBy = 0;
					_sortType = 1;
					changTextColor(_tv_left, true);
					changTextColor(_tv_right, false);
					changImageViewBG(_iv_left, 1);
					changImageViewBG(_iv_right, 0);
				}
				_pageNumber = 1;
				doSerach(_edt_search.getText().toString().trim(), _sortType, _sortBy, _pageSize, _pageNumber, _catgoryId, new DataRequestListener() {

					@Override
					public void onSuccess(List<SearchResultModle> list) {
						updateListView(list);
					}

					@Override
					public void onFailure() {
						stopLoad();
					}

				});
			}
			break;
		case R.id.ll_price:
			if (checkInput()) {
				_searchList.clear();
				if (_adapter != null) {
					_adapter.notifyDataSetChanged();
				}
				// Same toggle for price, except that switching to price starts at _sortType 0
				// rather than 1.
				if (_sortBy == 1) {
					if (_sortType == 0) {
						_sortType = 1;
					} else {
						_sortType = 0;
					}
					changImageViewBG(_iv_right, _sortType);
				} else {
					_sortBy = 1;
					_sortType = 0;

					changTextColor(_tv_left, false);
					changTextColor(_tv_right, true);
					changImageViewBG(_iv_left, 1);
					changImageViewBG(_iv_right, 0);
				}
				_pageNumber = 1;
				doSerach(_edt_search.getText().toString().trim(), _sortType, _sortBy, _pageSize, _pageNumber, _catgoryId, new DataRequestListener() {

					@Override
					public void onSuccess(List<SearchResultModle> list) {
						updateListView(list);
					}

					@Override
					public void onFailure() {
						stopLoad();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_search);
	}

	/**
	 * Starts a fresh query. It hides the keyboard, returns to page 1 sorted by sales with
	 * _sortType 1, empties the rows and restyles the headers to that default before sending the
	 * request.
	 */
	private void search() {
		SoftKeyWindowUtils.hideSoftKeyWindow(this);
		_pageNumber = 1;
		_sortBy = 0;
		_sortType = 1;
		_searchList.clear();
		if (_adapter != null) {
			_adapter.notifyDataSetChanged();
		}
		changTextColor(_tv_left, true);
		changTextColor(_tv_right, false);
		changImageViewBG(_iv_left, _sortType);
		changImageViewBG(_iv_right, _sortType);
		doSerach(_edt_search.getText().toString().trim(), _sortType, _sortBy, _pageSize, _pageNumber, _catgoryId, new DataRequestListener() {

			@Override
			public void onSuccess(List<SearchResultModle> list) {
				updateListView(list);
			}

			@Override
			public void onFailure() {
				stopLoad();
			}

		});
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
		_edt_search = (EditText) findViewById(R.id.edt_search);
		_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
				// The Search, Done and Go keys all run the search and consume the event. Other
				// editor actions fall through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
					if (checkInput()) {
						_catgoryId = null;
						search();
					}
					return true;
				}

				return false;
			}
		});
		_tv_left = (TextView) findViewById(R.id.tv_left);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_iv_left = (ImageView) findViewById(R.id.iv_left);
		_iv_right = (ImageView) findViewById(R.id.iv_right);
		_ll_price = (LinearLayout) findViewById(R.id.ll_price);
		_mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		// BOTH enables pulling down to reload and pulling up to load more.
		_mListView.setMode(PullToRefreshBase.Mode.BOTH);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Click positions run one ahead of _searchList, so the first result row arrives as
				// position 1 and maps to index 0.
				SearchResultModle modle = _searchList.get(position - 1);
				gotoGoodsDetailPage(modle.id);
			}
		});
		_mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down reloads page 1 and clears the old rows only once the new page has
				// arrived, so a failed reload leaves the current list on screen.
				_pageNumber = 1;
				doSerach(_edt_search.getText().toString().trim(), _sortType, _sortBy, _pageSize, _pageNumber, _catgoryId, new DataRequestListener() {

					@Override
					public void onSuccess(List<SearchResultModle> list) {
						_searchList.clear();
						updateListView(list);
					}

					@Override
					public void onFailure() {
						stopLoad();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the result arrives and is rolled back on failure,
				// so a failed load-more asks for that page again on the next pull up.
				_pageNumber += 1;
				doSerach(_edt_search.getText().toString().trim(), _sortType, _sortBy, _pageSize, _pageNumber, _catgoryId, new DataRequestListener() {

					@Override
					public void onSuccess(List<SearchResultModle> list) {
						updateListView(list);
					}

					@Override
					public void onFailure() {
						_pageNumber -= 1;
						stopLoad();
					}
				});
			}
		});
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		_ll_sale.setOnClickListener(this);
		_ll_price.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Either extra starts a search at once. The -1 default is never used, because the extra is
		// checked first. If both extras are present, two searches run, and the second one filters
		// by the category as well as the key text.
		if (getIntent().hasExtra("catgoryId")) {
			_catgoryId = getIntent().getIntExtra("catgoryId", -1);
			search();
		}

		if (getIntent().hasExtra("key")) {
			_edt_search.setText(getIntent().getStringExtra("key"));
			search();
		}
		// The adapter is bound over _searchList after any search above has been sent.
		initData();
	}

	private void initData() {
		_adapter = new SearchListViewAdapter(this, _searchList);
		_mListView.setAdapter(_adapter);
	}

	/**
	 * Every caller searches only when this returns true, and it accepts all input.
	 */
	private boolean checkInput() {
		return true;
	}

	private void stopLoad() {
		_mListView.onRefreshComplete();
	}

	private void changTextColor(TextView textView, boolean choosed) {
		if (choosed) {
			textView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**
	 * 0 selects the up arrow. Any other value, 1 included, selects the down arrow.
	 */
	private void changImageViewBG(ImageView imageView, int type) {
		if (type == 0) {
			imageView.setImageResource(R.drawable.icon_arrow_gray_up);
		} else {
			imageView.setImageResource(R.drawable.icon_arrow_gray_down);
		}
	}

	/**
	 * Ends the refresh indicator first so that it stops even when the page is empty, then appends
	 * the page to _searchList. A null or empty page adds nothing. If no adapter exists yet, one is
	 * created here and bound to the list.
	 */
	private void updateListView(List<SearchResultModle> list) {
		stopLoad();
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				_searchList.add(list.get(i));
			}
		}
		if (_adapter == null) {
			_adapter = new SearchListViewAdapter(this, list);
			_mListView.setAdapter(_adapter);
		} else {
			_adapter.notifyDataSetChanged();
		}
	}

}

/*
 * Lets the user pick a street address inside the city carried by the incoming "address" extra.
 * Each edit of the keyword box sends a suggestion request limited to that city. The asynchronous
 * reply arrives in onGetSuggestionResult, which rebuilds two parallel lists: the raw suggestions,
 * and the row maps shown by a two-line SimpleAdapter. Tapping a row, or pressing the right-hand
 * button with typed text when nothing fits, ends in backWithAddress. That method returns a
 * SuggestionInfoModle under "selectAddress" with RESULT_OK, carrying the coordinates of the
 * incoming area. initView must run before listener, because listener registers on the
 * SuggestionSearch that initView creates.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.norbetro.R;
import com.norbetro.bean.RespAddress;
import com.norbetro.bean.SuggestionInfoModle;
import com.norbetro.uitls.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择收货地址（街道）：在所选城市内按关键字搜索地址建议，选中后把SuggestionInfoModle以"selectAddress"返回
 * 传入extra "address"（RespAddress，含cityName、areaName、latitude、longitude）
 */
public class ChooseAddressActivity extends BaseActivity implements OnGetSuggestionResultListener {

	private RelativeLayout _rl_left, _rl_right;
	private TextView _tv_title;
	private TextView _tv_area;
	private EditText _edt_keyword;
	private ListView _lv_address;
	private TextView _tv_empty;

	private SuggestionSearch mSuggestionSearch = null;
	private RespAddress _address;
	/**
	 * _suggestions and _listDatas are kept index-aligned, because showSuggestions adds to both
	 * together; a list row position therefore maps straight to its SuggestionInfo here.
	 */
	private List<SuggestionResult.SuggestionInfo> _suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
	private List<Map<String, String>> _listDatas = new ArrayList<Map<String, String>>();
	private SimpleAdapter _adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// 没有合适的建议时，直接使用输入的地址
			String keyword = _edt_keyword.getText().toString().trim();
			// An empty or all-blank keyword is refused with a toast, and the page stays open.
			if (keyword.length() == 0) {
				Utils.showToast(this, "请输入收货地址");
				break;
			}
			backWithAddress(keyword);
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_choose_address);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_tv_area = (TextView) findViewById(R.id.tv_area);
		_edt_keyword = (EditText) findViewById(R.id.edt_keyword);
		_lv_address = (ListView) findViewById(R.id.lv_address);
		_tv_empty = (TextView) findViewById(R.id.tv_empty);

		// The adapter holds the _listDatas list object itself, so showSuggestions must change that
		// same list in place rather than replace it; "key" fills the first text line and "area"
		// the second.
		_adapter = new SimpleAdapter(this, _listDatas, android.R.layout.simple_list_item_2,
				new String[] { "key", "area" }, new int[] { android.R.id.text1, android.R.id.text2 });
		_lv_address.setAdapter(_adapter);

		mSuggestionSearch = SuggestionSearch.newInstance();
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		_edt_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Clearing the box empties the list without sending a request; showSuggestions
				// also hides the empty hint, because the keyword is now blank.
				if (keyword.length() == 0) {
					showSuggestions(null);
					return;
				}
				// 在所选城市内搜索地址建议
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(getCityName()).keyword(keyword));
			}
		});
		_lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside _suggestions are ignored; inside it, the position selects the
				// matching suggestion, whose key text is returned.
				if (position >= 0 && position < _suggestions.size()) {
					backWithAddress(_suggestions.get(position).key);
				}
			}
		});
	}

	@Override
	public void logicDispose() {
		_tv_title.setText("选择收货地址");
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing extra leaves _address null, which later gives an empty area label, an
			// empty search city and no coordinates in the result.
			_address = (RespAddress) getIntent().getExtras().getSerializable("address");
		}
		String area = "";
		if (_address != null) {
			// Null parts are dropped and the rest are joined without a separator; for example,
			// cityName "C" with a null areaName gives "当前区域：C".
			area = (_address.cityName == null ? "" : _address.cityName) + (_address.areaName == null ? "" : _address.areaName);
		}
		_tv_area.setText("当前区域：" + area);
	}

	/**
	 * Returns "" rather than null when no city is known, so the suggestion option always receives
	 * a string.
	 */
	private String getCityName() {
		if (_address != null && _address.cityName != null) {
			return _address.cityName;
		}
		return "";
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A null result is treated like no matches, and the list is cleared.
		if (result == null) {
			showSuggestions(null);
			return;
		}
		// A null list from getAllSuggestions is handled by showSuggestions as empty.
		showSuggestions(result.getAllSuggestions());
	}

	/**
	 * 刷新地址建议列表
	 */
	private void showSuggestions(List<SuggestionResult.SuggestionInfo> list) {
		// Both lists are cleared first, so each reply replaces the previous results instead of
		// appending to them.
		_suggestions.clear();
		_listDatas.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				SuggestionResult.SuggestionInfo info = list.get(i);
				// Entries without a key are skipped in both lists, which keeps them aligned; three
				// suggestions with a null key in the middle give two rows, at positions 0 and 1.
				if (info == null || info.key == null) {
					continue;
				}
				_suggestions.add(info);
				Map<String, String> map = new HashMap<String, String>();
				map.put("key", info.key);
				map.put("area", (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district));
				_listDatas.add(map);
			}
		}
		_adapter.notifyDataSetChanged();
		// The empty hint shows only when text is typed but no rows came back; a blank box shows
		// neither rows nor the hint.
		if (_listDatas.size() == 0 && _edt_keyword.getText().toString().trim().length() > 0) {
			_tv_empty.setVisibility(View.VISIBLE);
		} else {
			_tv_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 把选择的地址返回给新增地址页面，经纬度用所选区域的坐标
	 */
	private void backWithAddress(String addressStr) {
		SuggestionInfoModle modle = new SuggestionInfoModle();
		modle.address = addressStr;
		// Coordinates come from the incoming area, not from the chosen suggestion; when _address
		// or a coordinate is null, that field of the model keeps its default.
		if (_address != null) {
			if (_address.latitude != null) {
				modle.latitude = _address.latitude;
			}
			if (_address.longitude != null) {
				modle.longitude = _address.longitude;
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectAddress", modle);
		intent.putExtras(bundle);
		// The result is set before finish, so the caller's onActivityResult receives it.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}

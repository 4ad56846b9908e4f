/*
 * Lists recharge options through RechargeListAdapter and opens the tapped one by URL in
 * WebNoTittleActvity.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.adapter.RechargeListAdapter;

public class RechargeActivity extends BaseActivity {

	private RelativeLayout _rl_left, _rl_right;
	private ListView _mListView;
	private RechargeListAdapter _adapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_recharge);
	}

	@Override
	public void initView() {
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_mListView = (ListView) findViewById(R.id.mListView);
	}

	@Override
	public void listener() {
		_rl_left.setOnClickListener(this);
		// rl_right shares the click handler, but onClick has no case for it, so its taps do
		// nothing.
		_rl_right.setOnClickListener(this);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds match the three entries of urls, so any further adapter row is
				// ignored instead of indexing past the array; position 1 opens the second URL.
				if (position >= 0 && position < 3) {
					Intent intent = new Intent(RechargeActivity.this,
							WebNoTittleActvity.class);
					intent.putExtra("url", urls[position]);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void logicDispose() {
		_adapter = new RechargeListAdapter(this);
		_mListView.setAdapter(_adapter);
	}

	/**
	 * Indexed by list position, so the adapter's first three rows must keep this order.
	 */
	private String urls[] = new String[] {
			"http://touch.10086.cn/i/mobile/rechargecredit.html",// wap
			"http://upay.10010.com/npfwap/npfMobWap/bankcharge/index.html?version=wap&desmobile=6672070486447365#/bankcharge",
			"http://wapyn.189.cn/self/recharge/ecpayInput.do?nodeId=101"// wap
	};
}

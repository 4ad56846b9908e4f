/*
 * Lists the normal cart items of an order confirmation passed in the "orderConfirm" extra and
 * shows the adapter's goods count in the header as "共N件". The back button closes the screen.
 */
package com.norbetro.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.GoodsListViewAdapter;
import com.norbetro.bean.OrderConfirm;
import com.norbetro.controler.activitycontroller.GoodsListActivityControler;

public class GoodsListActivity extends GoodsListActivityControler
{
	private RelativeLayout _rl_left,_rl_right;
	private TextView _tv_right;
	private ListView _mListView;
	private OrderConfirm _orderConfirm;
	private GoodsListViewAdapter adapter;
	
	public void setupViewLayout(){
		setContentView(R.layout.activity_goodslist);
	}
	@Override
	public void initView()
	{
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_mListView = (ListView) findViewById(R.id.mListView);
	}
	@Override
	public void listener()
	{
		_rl_left.setOnClickListener(this);
		_rl_right.setOnClickListener(this);
	}	
	@Override
	public void logicDispose() 
	{
		// When the extra is present the adapter is built from that order; without it the list
		// still gets an adapter with a null item list.
		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("orderConfirm") ){
			_orderConfirm = (OrderConfirm) getIntent().getExtras().getSerializable("orderConfirm");
			initData();
		}
		initData();
	}
	
	private void initData(){
		// Any missing link in orderConfirm.carts.nomalcarts falls back to a null list, and the
		// header count is then taken from that adapter.
		if(_orderConfirm!=null && _orderConfirm.carts !=null && _orderConfirm.carts.nomalcarts !=null){
			adapter = new GoodsListViewAdapter(GoodsListActivity.this, _orderConfirm.carts.nomalcarts);
		}else{
			adapter = new GoodsListViewAdapter(GoodsListActivity.this, null);
		}
		_tv_right.setText("共" + adapter.getGoodsCount() + "件");
		_mListView.setAdapter(adapter);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only the back button is handled here, although _rl_right is also given this listener.
		case R.id.rl_left:
			finish();
			break;
		}
	}
}

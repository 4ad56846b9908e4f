/*
 * Screen listing the third-party accounts bound to the user, built on
 * BindAccountListActivityControler. logicDispose loads the accounts with getDatas and shows them
 * in the list; tapping a row calls cancleBind for that account, and on success the list is fetched
 * again.
 */
package com.norbetro.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norbetro.R;
import com.norbetro.adapter.ThirdAccountListAdapter;
import com.norbetro.bean.User;
import com.norbetro.bean.request.OrderListRequestModle;
import com.norbetro.controler.activitycontroller.BindAccountListActivityControler;
import com.norbetro.uitls.Utils;

import java.util.List;

public class BindAccountListActivity extends BindAccountListActivityControler {

	private RelativeLayout _rl_left;
	private RelativeLayout _rl_right;
	private ListView _mListView;

	private ThirdAccountListAdapter adapter;
	private List<User> _users;
	
	/**
	 * Only the left header button has a case and it closes the screen; clicks on rl_right fall
	 * through to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_bindaccountlist);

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
		_rl_right.setOnClickListener(this);
		_mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes _users, the same list given to the adapter, so a row and its
				// account stay aligned until the next reload replaces both.
				cancleBind(new CancleResultListener() {
					
					@Override
					public void onSuccess() {
						getUsers();
					}
					
					@Override
					public void onFailure() {
					}
				}, _users.get(position));
			}
		});
	}

	@Override
	public void logicDispose() {
		getUsers();
	}
	
	private void getUsers() {
		// Each load sends a fresh OrderListRequestModle; failures are ignored and the current list
		// stays on screen.
		getDatas(new DataRequestListener() {
			
			@Override
			public void onSuccess(List<User> users) {
				_users = users;
				setData();
			}
			
			@Override
			public void onFailure() {
				
			}
		}, new OrderListRequestModle());
	}
	private void setData() {
		// An empty or null result shows a toast saying no third-party account is bound, but the
		// adapter is still replaced.
		if(_users == null || _users.size()==0){
			Utils.showToast(this,"对不起，您还没有绑定三方账号");
		}
		adapter = new ThirdAccountListAdapter(this, _users);
		_mListView.setAdapter(adapter);
	}
	
	
}

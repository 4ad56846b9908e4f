/*
 * Hosts the four home tabs in one container, keeping one Fragment per tab in _fragments, indexed
 * by the TAB_ constants and tagged from TAGS. Tabs are switched by hiding and showing fragments,
 * not by replacing them. changeTab is the single path for every switch, whether it comes from a
 * tab click, from onNewIntent, or from the SWITCH_SHOPPINGCART broadcast registered in
 * logicDispose and unregistered in onDestroy. Clicks on the cart and mine tabs first go through
 * changeTabNeedLogin, which opens login instead when the user is not logged in. initView recovers
 * fragments already held by the FragmentManager by tag, so a rebuilt activity reuses them.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.fragment.hometab.HomePageFragment;
import com.norbetro.fragment.hometab.MineFragment;
import com.norbetro.fragment.hometab.ShoppingCartFragment;
import com.norbetro.fragment.hometab.TypeFragment;
import com.norbetro.uitls.LoginUtils;

/**
 * 主页面：首页、分类、购物车、我的四个标签，底部标签栏切换（显示/隐藏）
 * 收到SWITCH_SHOPPINGCART广播时切到购物车
 */
public class MainActivity extends BaseFragmentActivity {

	/**
	 * These indexes are also positions in _tabs, _fragments and TAGS; changing one means changing
	 * all of them to match.
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_TYPE = 1;
	private static final int TAB_CART = 2;
	private static final int TAB_MINE = 3;

	private static final String[] TAGS = new String[] { "home", "type", "cart", "mine" };

	private TextView[] _tabs = new TextView[4];
	private Fragment[] _fragments = new Fragment[4];
	/**
	 * -1 means no tab is shown yet; no index equals it, so the first changeTab always proceeds and
	 * skips the hide step.
	 */
	private int _currentTab = -1;

	private MyBroadcastReceiver _receiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tab_home:
			changeTab(TAB_HOME);
			break;
		case R.id.tv_tab_type:
			changeTab(TAB_TYPE);
			break;
		case R.id.tv_tab_cart:
			changeTabNeedLogin(TAB_CART);
			break;
		case R.id.tv_tab_mine:
			changeTabNeedLogin(TAB_MINE);
			break;
		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initView() {
		_tabs[TAB_HOME] = (TextView) findViewById(R.id.tv_tab_home);
		_tabs[TAB_TYPE] = (TextView) findViewById(R.id.tv_tab_type);
		_tabs[TAB_CART] = (TextView) findViewById(R.id.tv_tab_cart);
		_tabs[TAB_MINE] = (TextView) findViewById(R.id.tv_tab_mine);
		// 页面重建时取回已添加的标签页面
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			// Tags not found leave a null entry, and changeTab creates that fragment the first
			// time its tab is shown.
			_fragments[i] = fm.findFragmentByTag(TAGS[i]);
		}
	}

	@Override
	public void listener() {
		for (int i = 0; i < _tabs.length; i++) {
			_tabs[i].setOnClickListener(this);
		}
	}

	@Override
	public void logicDispose() {
		_receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SWITCH_SHOPPINGCART);
		// The receiver lives until onDestroy, which unregisters it only when it was created.
		registerReceiver(_receiver, filter);

		// After a rebuild, _currentTab is -1 again, so this call also hides any recovered
		// fragments other than home.
		changeTab(TAB_HOME);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent rather than the one that
		// first started the activity.
		setIntent(intent);
		// 重新进入主页面时回到首页
		if (intent.getBooleanExtra("needNewMainPage", false)) {
			changeTab(TAB_HOME);
		}
	}

	/**
	 * 购物车和我的需要登录：未登录时打开登录页面
	 */
	private void changeTabNeedLogin(int index) {
		if (LoginUtils.checkLogin()) {
			changeTab(index);
		} else {
			LoginUtils.login(this);
		}
	}

	/**
	 * 切换标签：第一次显示时添加页面，之后隐藏当前页面、显示目标页面
	 */
	private void changeTab(int index) {
		// Reselecting the current tab does nothing and opens no transaction.
		if (index == _currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (_currentTab != -1 && _fragments[_currentTab] != null) {
			ft.hide(_fragments[_currentTab]);
		}
		// 页面重建时其他已添加的页面也要隐藏
		for (int i = 0; i < _fragments.length; i++) {
			// After a rebuild, recovered fragments may still be showing while _currentTab is -1,
			// so every added fragment other than the target is hidden; with home and cart
			// recovered and index 0, cart is hidden and home is shown.
			if (i != index && i != _currentTab && _fragments[i] != null && _fragments[i].isAdded()) {
				ft.hide(_fragments[i]);
			}
		}
		if (_fragments[index] == null) {
			_fragments[index] = createFragment(index);
		}
		// The fragment is added with its tag on first display, so findFragmentByTag can recover it
		// in initView later.
		if (_fragments[index].isAdded()) {
			ft.show(_fragments[index]);
		} else {
			ft.add(R.id.fl_content, _fragments[index], TAGS[index]);
		}
		// commitAllowingStateLoss lets the switch go through even after instance state was saved,
		// for example when the broadcast arrives, at the cost of the change possibly not being
		// restored.
		ft.commitAllowingStateLoss();
		_currentTab = index;
		// Only the target tab is marked selected and gets the highlight color; every other tab
		// gets the plain color.
		for (int i = 0; i < _tabs.length; i++) {
			_tabs[i].setSelected(i == index);
			_tabs[i].setTextColor(i == index ? 0xFFE53935 : 0xFF888888);
		}
	}

	/**
	 * Any index not matched, including TAB_HOME, gives the home page.
	 */
	private Fragment createFragment(int index) {
		switch (index) {
		case TAB_TYPE:
			return new TypeFragment();
		case TAB_CART:
			return new ShoppingCartFragment();
		case TAB_MINE:
			return new MineFragment();
		default:
			return new HomePageFragment();
		}
	}

	@Override
	protected void onDestroy() {
		if (_receiver != null) {
			unregisterReceiver(_receiver);
		}
		super.onDestroy();
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked even though the filter lists only this one.
			if (Constants.SWITCH_SHOPPINGCART.equals(intent.getAction())) {
				changeTab(TAB_CART);
			}
		}
	}
}

/*
 * Shows the user's orders under four tabs, each backed by its own fragment type in frame_content.
 * A tab tap, the pageIndex extra given at start, and a BROADCAST_SWITCH_WAITRECEVIE broadcast all
 * go through clickTab1 to clickTab4. Each of these builds a new fragment for its tab, swaps it in
 * with switchContent and recolours the tab labels. mContent holds the fragment now shown and is
 * the state the switching relies on. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norbetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norbetro.Constants.Constants;
import com.norbetro.R;
import com.norbetro.fragment.myorder.AllOrdersTabFragment;
import com.norbetro.fragment.myorder.WaitCommentOrdersFragment;
import com.norbetro.fragment.myorder.WaitPayOrdersFragment;
import com.norbetro.fragment.myorder.WaitReceiveOrdersFragment;
import com.norbetro.uitls.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
	//页面序号
	public static final int PAGE_ALLORDERS=1;
	public static final int PAGE_WAITPAY=2;
	public static final int PAGE_WAITRECEIVE=3;
	public static final int PAGE_WAITCOMMENT=4;

	RelativeLayout _rl_left;
	/**
	 * Fragment currently shown in frame_content, or null before the first tab is picked;
	 * switchContent hides it when another tab opens.
	 */
	private Fragment mContent;
	public List<Fragment> fragments = new ArrayList<Fragment>();

	// 界面控件
	private TextView _tv_tab_1;
	private TextView _tv_tab_2;
	private TextView _tv_tab_3;
	private TextView _tv_tab_4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders);
		setupView();
		// A missing extra gives -1, which matches no tab, so nothing is shown until a tab is
		// tapped. For example, pageIndex 3 opens the third tab directly.
		initTempPage(getIntent().getIntExtra("pageIndex",-1));
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 places this receiver early when the broadcast is delivered in order.
		filter.setPriority(1000);
		filter.addAction(Constants.BROADCAST_SWITCH_WAITRECEVIE);
		registerReceiver(mMessageReceiver, filter);

		Log.e("text 38",DensityUtils.px2sp(MyOrderActivity.this, 38f)+"");
		Log.e("text 24",DensityUtils.px2sp(MyOrderActivity.this, 24f)+"");
		Log.e("margin 40",DensityUtils.px2dp(MyOrderActivity.this, 40f)+"");
		Log.e("margin 20",DensityUtils.px2dp(MyOrderActivity.this, 20f)+"");
		Log.e("margin 100",DensityUtils.px2dp(MyOrderActivity.this, 100f)+"");
		Log.e("margin 33",DensityUtils.px2dp(MyOrderActivity.this, 33f)+"");
		Log.e("margin 35",DensityUtils.px2dp(MyOrderActivity.this, 35f)+"");
		Log.e("margin 15",DensityUtils.px2dp(MyOrderActivity.this, 15f)+"");
		Log.e("margin 45",DensityUtils.px2dp(MyOrderActivity.this, 45f)+"");
		Log.e("margin 185",DensityUtils.px2dp(MyOrderActivity.this, 185f)+"");
	}

	private void setupView() {
		_tv_tab_1 = (TextView) findViewById(R.id.tv_tab_1);
		_tv_tab_2 = (TextView) findViewById(R.id.tv_tab_2);
		_tv_tab_3 = (TextView) findViewById(R.id.tv_tab_3);
		_tv_tab_4 = (TextView) findViewById(R.id.tv_tab_4);
		_rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		_rl_left.setOnClickListener(this);
		_tv_tab_1.setOnClickListener(this);
		_tv_tab_2.setOnClickListener(this);
		_tv_tab_3.setOnClickListener(this);
		_tv_tab_4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_tab_1:
			clickTab1();
			break;
		case R.id.tv_tab_2:
			clickTab2();
			break;
		case R.id.tv_tab_3:
			clickTab3();
			break;
		case R.id.tv_tab_4:
			clickTab4();
			break;
		}
	}

	/**
	 * Every tab handler follows the same order: build and show the tab's fragment, then make its
	 * own label black and the other three grey.
	 */
	private void clickTab1() {
		sendBrod(PAGE_ALLORDERS);
		switchContent(mContent, getPage1());
		changeTextViewColor(true, _tv_tab_1);
		changeTextViewColor(false, _tv_tab_2);
		changeTextViewColor(false, _tv_tab_3);
		changeTextViewColor(false, _tv_tab_4);
	}

	private void clickTab2() {
		sendBrod(PAGE_WAITPAY);
		switchContent(mContent, getPage2());
		changeTextViewColor(false, _tv_tab_1);
		changeTextViewColor(true, _tv_tab_2);
		changeTextViewColor(false, _tv_tab_3);
		changeTextViewColor(false, _tv_tab_4);
	}

	private void clickTab3() {
		sendBrod(PAGE_WAITRECEIVE);
		switchContent(mContent, getPage3());
		changeTextViewColor(false, _tv_tab_1);
		changeTextViewColor(false, _tv_tab_2);
		changeTextViewColor(true, _tv_tab_3);
		changeTextViewColor(false, _tv_tab_4);
	}

	private void clickTab4() {
		sendBrod(PAGE_WAITCOMMENT);
		switchContent(mContent, getPage4());
		changeTextViewColor(false, _tv_tab_1);
		changeTextViewColor(false, _tv_tab_2);
		changeTextViewColor(false, _tv_tab_3);
		changeTextViewColor(true, _tv_tab_4);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen closes on key down rather than waiting for key up.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private AllOrdersTabFragment page1;
	private WaitPayOrdersFragment page2;
	private WaitReceiveOrdersFragment page3;
	private WaitCommentOrdersFragment page4;

	// 每次切换都新建一个页面
	private AllOrdersTabFragment getPage1() {
		// A new fragment is stored in page1 on every call, replacing the previous reference.
		page1 = new AllOrdersTabFragment(new NoDataCallBack() {
			@Override
			void nodata() {
			}
		});
		return page1;
	}


	private WaitPayOrdersFragment getPage2() {
		page2 = new WaitPayOrdersFragment(new NoDataCallBack() {
			@Override
			void nodata() {
			}
		});
		return page2;
	}

	private WaitReceiveOrdersFragment getPage3() {
		page3 = new WaitReceiveOrdersFragment(new NoDataCallBack() {
			@Override
			void nodata() {

			}
		});
		return page3;
	}

	private WaitCommentOrdersFragment getPage4() {
		page4 = new WaitCommentOrdersFragment(new NoDataCallBack() {
			@Override
			void nodata() {

			}
		});
		return page4;
	}
	

	/**
	 * Does nothing when to is already shown. A fragment not yet added is added to frame_content,
	 * and one already added is only shown. In both cases the previous fragment is hidden, not
	 * removed, and mContent then points at to. Because getPage1 to getPage4 always build a new
	 * fragment, the tab handlers take the add branch.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (from != null) {
					// commitAllowingStateLoss lets the switch go through even after state has been
					// saved. This can happen when the broadcast arrives while the screen is in the
					// background.
					fragmentTransaction.hide(from).add(R.id.frame_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					fragmentTransaction.add(R.id.frame_content, to).commitAllowingStateLoss();
				}
			} else {
				if (from != null) {
					fragmentTransaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
				}else {
					fragmentTransaction.show(to).commitAllowingStateLoss();
				}
			}
			mContent = to;
		}
	}
	
		//不调用父类，不保存状态
		@Override 
		protected void onSaveInstanceState(Bundle outState){
		} 
		public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
		public static final String KEY_TITLE = "title";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_EXTRAS = "extras";
		
		private MessageReceiver mMessageReceiver;
		
		/**
		 * Abstract callback type handed to each order fragment; the implementations in this class
		 * all have empty nodata bodies.
		 */
		public abstract static class NoDataCallBack{
			abstract void nodata();
		}
		
	
		private void sendBrod(int page){
			Intent intent=null;
					boolean send=false;
			switch (page) {
			case 1:
				break;
			}
			if(send)
				sendBroadcast(intent);
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/****************************** 友盟 **************************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen as resumed to the analytics agent; onPause below reports the
		// matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/****************************** 友盟 end**************************************/


	private void changeTextViewColor(boolean isSelected,TextView textView){
		// Selected labels use text_black and all others use text_grey.
		if(isSelected){
			textView.setTextColor(getResources().getColor(R.color.text_black));
		}else{
			textView.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	
	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws. Any exception here is ignored,
		// so super.onDestroy still runs.
		try {
			
			if(mMessageReceiver!=null)
				unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {}
		super.onDestroy();
	}



	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the switch action is handled; it moves the screen to the third tab the same way
			// a tap would.
			if (Constants.BROADCAST_SWITCH_WAITRECEVIE.equals(intent.getAction())) {
				clickTab3();
			}
		}
	}

	/**
	 * Values outside 1 to 4 fall through every case and leave the screen with no tab selected.
	 */
	private void initTempPage(int pageIndex) {
		switch (pageIndex){
			case PAGE_ALLORDERS:
				clickTab1();
				break;
			case PAGE_WAITPAY:
				clickTab2();
				break;
			case PAGE_WAITRECEIVE:
				clickTab3();
				break;
			case PAGE_WAITCOMMENT:
				clickTab4();
				break;
		}
	}
}

/*
 * Shows the user's coupons as two swipeable pages, each a DiscountFragment, with two tab labels
 * above them. Tapping a label and swiping the pager both go through changeTab. changeTab marks the
 * matching label selected and moves the pager, so the label and the page stay in step.
 */
package com.norbetro.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.StoresFragmentPagerAdapter;
import com.norbetro.fragment.DiscountFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyDiscountActivity extends BaseFragmentActivity {
	private FragmentManager fm;
	private Fragment f;
	private static String TAB_STORES = "STORESFRAGMENT";
	private static String TAB_NEARBY_STORES = "NEARBYSTORESFRAGMENT";
	
	// 界面控件
	private RelativeLayout rl_left;
	private TextView tv_title;
	private TextView tv_all,tv_nearby;
	private List<Fragment> fragmentList;
	private ViewPager mViewPager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left://左键返回
			finish();
			break;
		case R.id.tv_all:
			changeTab(0);
			break;
		case R.id.tv_nearby:
			changeTab(1);
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mydiscount);
	}

	@SuppressWarnings("unused")
	@Override
	public void initView() {
		FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的优惠券");
		
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		mViewPager = (ViewPager)findViewById(R.id.vp_store);
		
		fragmentList = new ArrayList<Fragment>();
		// The two pages are built with 0 and 2, but their pager positions are 0 and 1, and
		// changeTab works with the positions.
		DiscountFragment fm1 = new DiscountFragment(0);
		DiscountFragment fm2 = new DiscountFragment(2);
		
		fragmentList.add(fm1);
		fragmentList.add(fm2);
		StoresFragmentPagerAdapter adapter = new StoresFragmentPagerAdapter(
		        getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(listener);
		// Starts with the first label highlighted and page 0 shown.
		changeTab(0);
	}
	
	/**
	 * 适用于第0，1个页面的切换
	 * 
	 * @param index
	 *            0，1
	 */
	private void changeTab(int index) {
		if(index == 0){
			tv_all.setSelected(true);
			tv_nearby.setSelected(false);
			mViewPager.setCurrentItem(0,true);
		}else{
			tv_all.setSelected(false);
			tv_nearby.setSelected(true);
			mViewPager.setCurrentItem(1,true);
		}
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {
		};
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
	    }
	    // Keeps the labels in step after a swipe, using the same path as a tap.
	    public void onPageSelected(int page) {
	    	  changeTab(page);
	    }
	};

	@Override
	public void listener() {
		// All three clickable views send their taps to onClick above.
		rl_left.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_nearby.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}
}

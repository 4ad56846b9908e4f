/*
 * Hosts a two-page ViewPager of store lists, with all stores at index 0 and nearby stores at index
 * 1, under two tab labels. changeTab is the one place that keeps the pager and the selected label
 * in step. It is called both from label clicks and from the pager's page-selected callback, so
 * swiping and tapping agree. The title shows the current location taken from the ApplicationEx
 * statics.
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
import com.norbetro.application.ApplicationEx;
import com.norbetro.fragment.NearbyStoresFragment;
import com.norbetro.fragment.StoresFragment;
import com.norbetro.uitls.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyStoresActivity extends BaseFragmentActivity {
	
	private TextView tv_title;
	private ViewPager mViewPager;
	private RelativeLayout rl_left;
	private static String TAB_STORES = "STORESFRAGMENT";
	private static String TAB_NEARBY_STORES = "NEARBYSTORESFRAGMENT";
	private TextView tv_all,tv_nearby;
	private List<Fragment> fragmentList;
	private FragmentManager fm;
	private Fragment f;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
			
		case R.id.tv_all:
			
			changeTab(0);
			break;
		case R.id.tv_nearby:
			changeTab(1);
			break;

		default:
			break;
		}
	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_nearby_stores);
	}

	@Override
	public void initView() {
		FrameLayout fl_content = (FrameLayout) findViewById(R.id.fl_content);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		mViewPager = (ViewPager) findViewById(R.id.vp_store);
		fragmentList = new ArrayList<Fragment>();
		StoresFragment storesFragment = StoresFragment.newInstance("stores");
		NearbyStoresFragment nearbyStoresFragment = NearbyStoresFragment.newInstance("nearbyFragment");
		fragmentList.add(storesFragment);
		fragmentList.add(nearbyStoresFragment);
		StoresFragmentPagerAdapter pagerAdapter = new StoresFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(listener);
		// The screen opens on the nearby page.
		changeTab(1);
	}
	
	private void changeTab(int position){
		// Any position other than 0 selects the nearby page and its label.
		if (position == 0) {
			tv_all.setSelected(true);
			tv_nearby.setSelected(false);
			mViewPager.setCurrentItem(0, true);
		} else {
			tv_all.setSelected(false);
			tv_nearby.setSelected(true);
			mViewPager.setCurrentItem(1, true);
		}
	}
	@Override
	public void listener() {
		rl_left.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_nearby.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// A stored address comes first and is formatted by LocationUtils.getPCA. Without one, the
		// located province, city and district are joined with double spaces. With a location but
		// no province the title is blanked, and with neither the title keeps its layout text.
		if (ApplicationEx.address != null) {
			tv_title.setText(LocationUtils.getPCA(this, ApplicationEx.address));
		} else if (ApplicationEx.location != null) {
			if (ApplicationEx.location.getProvince() != null) {
				tv_title.setText(ApplicationEx.location.getProvince() + "  " + ApplicationEx.location.getCity()
					+ "  " + ApplicationEx.location.getDistrict());
			} else {
				tv_title.setText("");
			}
		}
				
	}
	
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab labels in step when the user swipes between pages.
			changeTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	};
}

/*
 * Feeds a ViewPager with the given fragments in list order, so the page at index i is
 * fragmentList.get(i).
 */
package com.norbetro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按给定顺序翻页显示一组Fragment（门店、优惠券、评价、退货方式等页面的ViewPager共用）。
 */
public class StoresFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public StoresFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// getCount tolerates a null list by returning zero pages, while getItem assumes the list
		// is non-null and the position is in range.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}
}

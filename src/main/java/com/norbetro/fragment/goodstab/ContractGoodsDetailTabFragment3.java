/*
 * Hosts the comment section: four headers (total, good, middle, bad), each with a count label,
 * above a ViewPager of four ContractGoodsDetailCommentListFragment pages. Tapping a header and
 * swiping a page both end in clickTab1 to clickTab4, which move the pager and recolour the
 * headers, so the two always agree. The count labels are static so that the static listner can
 * fill them once counts arrive. Each onCreateView rebinds them to the newest view. switchContent
 * is a separate helper that swaps child fragments in frame_content and remembers the shown one in
 * mContent.
 */
package com.norbetro.fragment.goodstab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.adapter.StoresFragmentPagerAdapter;
import com.norbetro.bean.CommentCounts;
import com.norbetro.controler.fragmentcontroller.GoodsDetailTabFragmentControler1;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ContractGoodsDetailTabFragment3
 * @Description: 商品详情fragment:3(商品评论)
 */

@SuppressLint("ValidFragment")
public class ContractGoodsDetailTabFragment3 extends GoodsDetailTabFragmentControler1 {
	/**
	 * These run 0 to 3 like the pager positions, while the list pages are built with levels 1 to
	 * 4.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_GOOD = 1;
	public static final int TYPE_MIDDLE = 2;
	public static final int TYPE_BAD = 3;

	private LinearLayout _ll_tab_1;
	private LinearLayout _ll_tab_2;
	private LinearLayout _ll_tab_3;
	private LinearLayout _ll_tab_4;
	private TextView _tv_tab_1;
	private TextView _tv_tab_2;
	private TextView _tv_tab_3;
	private TextView _tv_tab_4;
	/**
	 * Static, so they are shared by every instance and point at the labels of the most recently
	 * created view.
	 */
	private static TextView _tv_tabcontent_1;
	private static TextView _tv_tabcontent_2;
	private static TextView _tv_tabcontent_3;
	private static TextView _tv_tabcontent_4;
	
	private int goodsId;
	/**
	 * Fragment last shown by switchContent. It starts null, so the first call always runs a
	 * transaction.
	 */
	private Fragment mContent;
	
	private ViewPager mViewPager;
	private List<Fragment> fragmentList;
	private ContractGoodsDetailCommentListFragment _f1,_f2,_f3,_f4;
	
	/**
	 * Entry point for count results. A null result is ignored and anything else is written to the
	 * labels.
	 */
	public static CountRequestListner listner = new CountRequestListner() {
		public void onFinish(CommentCounts.CommentCount modle) {
			if (modle != null) {
				updateCountViews(modle);
			}
		}
	};

	public static abstract class CountRequestListner {
		public abstract void onFinish(CommentCounts.CommentCount modle);
	}
	
	/**
	 * Does nothing until all four labels exist, that is, before the first onCreateView. Values
	 * become text by string concatenation, so a goodComment of 12 shows as "12".
	 */
	private static void updateCountViews(CommentCounts.CommentCount data){
		if (_tv_tabcontent_1 != null && _tv_tabcontent_2 != null && _tv_tabcontent_3 != null && _tv_tabcontent_4 != null && data != null) {
			_tv_tabcontent_1.setText("" + data.commentAmount);
			_tv_tabcontent_2.setText("" + data.goodComment);
			_tv_tabcontent_3.setText("" + data.nomalComment);
			_tv_tabcontent_4.setText("" + data.badComment);
		}
	}
	
	/**
	 * The goods id is kept in a field and later passed to each list page this fragment creates.
	 */
	@SuppressLint("ValidFragment")
	public ContractGoodsDetailTabFragment3(int goodsId) {
		this.goodsId = goodsId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_goodsdetail_comment, null);

		_ll_tab_1 = (LinearLayout) view.findViewById(R.id.ll_tab_1);
		_ll_tab_2 = (LinearLayout) view.findViewById(R.id.ll_tab_2);
		_ll_tab_3 = (LinearLayout) view.findViewById(R.id.ll_tab_3);
		_ll_tab_4 = (LinearLayout) view.findViewById(R.id.ll_tab_4);
		
		_tv_tab_1 = (TextView) view.findViewById(R.id.tv_tab_1);
		_tv_tab_2 = (TextView) view.findViewById(R.id.tv_tab_2);
		_tv_tab_3 = (TextView) view.findViewById(R.id.tv_tab_3);
		_tv_tab_4 = (TextView) view.findViewById(R.id.tv_tab_4);
		_tv_tabcontent_1 = (TextView) view.findViewById(R.id.tv_tabcontent_1);
		_tv_tabcontent_2 = (TextView) view.findViewById(R.id.tv_tabcontent_2);
		_tv_tabcontent_3 = (TextView) view.findViewById(R.id.tv_tabcontent_3);
		_tv_tabcontent_4 = (TextView) view.findViewById(R.id.tv_tabcontent_4);
		
		
		// Listeners go on the whole tab containers, so a tap on either the title or the count
		// selects the tab.
		_ll_tab_1.setOnClickListener(this);
		_ll_tab_2.setOnClickListener(this);
		_ll_tab_3.setOnClickListener(this);
		_ll_tab_4.setOnClickListener(this);

		mViewPager=(ViewPager) view.findViewById(R.id.vp_store);
		fragmentList = new ArrayList<Fragment>();
		
		// Pages are added in level order, so pager position 0 holds level 1 and position 3 holds
		// level 4.
		_f1 = new ContractGoodsDetailCommentListFragment(1, goodsId);
		_f2 = new ContractGoodsDetailCommentListFragment(2, goodsId);
		_f3 = new ContractGoodsDetailCommentListFragment(3, goodsId);
		_f4 = new ContractGoodsDetailCommentListFragment(4, goodsId);
		fragmentList.add(_f1);
		fragmentList.add(_f2);
		fragmentList.add(_f3);
		fragmentList.add(_f4);
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		StoresFragmentPagerAdapter pagerAdapter=new StoresFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
		mViewPager.setAdapter(pagerAdapter);
		
		// Keeps the headers in step when the user swipes instead of tapping.
		mViewPager.setOnPageChangeListener(listener);
		clickTab1();
		return view;
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			clickTab(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Maps a pager position to a tab. Any index other than 0, 1 or 2 falls through to the fourth
	 * tab, so 3 selects the bad-comment tab.
	 */
	private void clickTab(int index) {
		if (index == 0) {
			clickTab1();
		}else if (index == 1) {
			clickTab2();
		}else if (index == 2) {
			clickTab3();
		}else {
			clickTab4();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab_1:
			clickTab1();
			break;
		case R.id.ll_tab_2:
			clickTab2();
			break;
		case R.id.ll_tab_3:
			clickTab3();
			break;
		case R.id.ll_tab_4:
			clickTab4();
			break;
		}
		// Runs after the local tab handling, so the base controller still sees every click.
		super.onClick(v);
	}

	/**
	 * Scrolls the pager to position 0 with animation, then colours tab 1's title and count black
	 * and every other title and count grey. clickTab2 to clickTab4 follow the same pattern for
	 * positions 1 to 3.
	 */
	private void clickTab1() {
		mViewPager.setCurrentItem(0, true);
		changeTextViewColor(_tv_tab_1, true);
		changeTextViewColor(_tv_tabcontent_1, true);
		changeTextViewColor(_tv_tab_2, false);
		changeTextViewColor(_tv_tabcontent_2, false);
		changeTextViewColor(_tv_tab_3, false);
		changeTextViewColor(_tv_tabcontent_3, false);
		changeTextViewColor(_tv_tab_4, false);
		changeTextViewColor(_tv_tabcontent_4, false);
	}

	private void clickTab2() {
		mViewPager.setCurrentItem(1, true);
		changeTextViewColor(_tv_tab_1, false);
		changeTextViewColor(_tv_tabcontent_1, false);
		changeTextViewColor(_tv_tab_2, true);
		changeTextViewColor(_tv_tabcontent_2, true);
		changeTextViewColor(_tv_tab_3, false);
		changeTextViewColor(_tv_tabcontent_3, false);
		changeTextViewColor(_tv_tab_4, false);
		changeTextViewColor(_tv_tabcontent_4, false);
	}

	private void clickTab3() {
		mViewPager.setCurrentItem(2, true);
		changeTextViewColor(_tv_tab_1, false);
		changeTextViewColor(_tv_tabcontent_1, false);
		changeTextViewColor(_tv_tab_2, false);
		changeTextViewColor(_tv_tabcontent_2, false);
		changeTextViewColor(_tv_tab_3, true);
		changeTextViewColor(_tv_tabcontent_3, true);
		changeTextViewColor(_tv_tab_4, false);
		changeTextViewColor(_tv_tabcontent_4, false);
	}

	private void clickTab4() {
		mViewPager.setCurrentItem(3, true);
		changeTextViewColor(_tv_tab_1, false);
		changeTextViewColor(_tv_tabcontent_1, false);
		changeTextViewColor(_tv_tab_2, false);
		changeTextViewColor(_tv_tabcontent_2, false);
		changeTextViewColor(_tv_tab_3, false);
		changeTextViewColor(_tv_tabcontent_3, false);
		changeTextViewColor(_tv_tab_4, true);
		changeTextViewColor(_tv_tabcontent_4, true);
	}

	/**
	 * Returns the level-1 page, building it with the same arguments as onCreateView only while the
	 * field is still null. getPage2 to getPage4 do the same for levels 2 to 4.
	 */
	private ContractGoodsDetailCommentListFragment getPage1() {
		if (_f1 == null) {
			_f1 = new ContractGoodsDetailCommentListFragment(1, goodsId);
		}
		return _f1;
	}

	private ContractGoodsDetailCommentListFragment getPage2() {
		if (_f2 == null) {
			_f2 = new ContractGoodsDetailCommentListFragment(2, goodsId);
		}
		return _f2;
	}

	private ContractGoodsDetailCommentListFragment getPage3() {
		if (_f3 == null) {
			_f3 = new ContractGoodsDetailCommentListFragment(3, goodsId);
		}
		return _f3;
	}

	private ContractGoodsDetailCommentListFragment getPage4() {
		if (_f4 == null) {
			_f4 = new ContractGoodsDetailCommentListFragment(4, goodsId);
		}
		return _f4;
	}

	private void changeTextViewColor(TextView textView, boolean isClick) {
		if (isClick) {
			textView.setTextColor(getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}

	/**
	 * 切换fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Skips the transaction when the target is already shown. An unadded target is added to
		// frame_content, while an added one is only shown. The previous fragment is hidden in both
		// cases if one is given. commitAllowingStateLoss lets this run after the state is saved,
		// at the cost of the change possibly being lost on restore.
		if (mContent != to) {
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (from != null) {
					transaction.hide(from).add(R.id.frame_content, to)
							.commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个
				} else {
					transaction.add(R.id.frame_content, to)
							.commitAllowingStateLoss(); // add下一个
				}
			} else {
				if (from != null) {
					transaction.hide(from).show(to).commitAllowingStateLoss();
				} else {
					transaction.show(to).commitAllowingStateLoss();
				}
			}
			mContent = to;
		}
	}
	
	
}

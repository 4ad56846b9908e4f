/*
 * Shows a product's reviews as four swipeable list pages inside a ViewPager, each a
 * GoodsDetailCommentListFragment built with the goods id and a type from 1 to 4. Above the pages
 * sits a row of four tabs whose labels and count labels turn black for the selected page and grey
 * for the rest. Taps on a tab and swipes of the pager both end in the same clickTabN methods, so
 * the highlighted tab follows the visible page. Review counts arrive through the static listner,
 * which writes into count labels held in static fields that only onCreateView binds.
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

@SuppressLint("ValidFragment")
public class GoodsDetailTabFragment3 extends GoodsDetailTabFragmentControler1 {
	
	
	public static final int TYPE_ALL = 0;//全部
	public static final int TYPE_GOOD = 1;//好评
	public static final int TYPE_MIDDLE = 2;//中评
	public static final int TYPE_BAD = 3;//差评
	
	
	
	/**
	 * Fragment last shown by switchContent; asking for it again does nothing.
	 */
	private Fragment mContent;
	private int goodsId;
	private LinearLayout _ll_tab_1;
	private LinearLayout _ll_tab_2;
	private LinearLayout _ll_tab_3;
	private TextView _tv_tab_1;
	private TextView _tv_tab_2;
	private TextView _tv_tab_3;
	private LinearLayout _ll_tab_4;
	private TextView _tv_tab_4;
	/**
	 * Static, so one set of count labels is shared by every instance; each onCreateView rebinds
	 * them to the newest view, and only that view receives counts.
	 */
	private static TextView _tv_tabcontent_1;
	private static TextView _tv_tabcontent_2;
	private static TextView _tv_tabcontent_3;
	private static TextView _tv_tabcontent_4;
	
	/**
	 * Static callback for the review counts; a null result is ignored, anything else goes to
	 * updateCountViews.
	 */
	public static CountRequestListner listner = new CountRequestListner() {
		
		@Override
		public void onFinish(CommentCounts.CommentCount modle) {
			if(modle!=null){
				updateCountViews(modle);
			}
		}
	};
	
	/**
	 * Returns without change until all four count labels are bound, or when the count is null.
	 * Label 1 gets the total, 2 the good, 3 the normal and 4 the bad count; the empty-string
	 * concatenation turns each count into text.
	 */
	private static void updateCountViews(CommentCounts.CommentCount commentCount){
		if(_tv_tabcontent_1==null||_tv_tabcontent_2==null||_tv_tabcontent_3==null||_tv_tabcontent_4==null||commentCount==null){
			return;
		}
		_tv_tabcontent_1.setText(""+commentCount.commentAmount);
		_tv_tabcontent_2.setText(""+commentCount.goodComment);
		_tv_tabcontent_3.setText(""+commentCount.nomalComment);
		_tv_tabcontent_4.setText(""+commentCount.badComment);
	}
	
	@SuppressLint("ValidFragment")
	public GoodsDetailTabFragment3(int id) {
		this.goodsId = id;
	}

	/**
	 * The four list pages; onCreateView always builds fresh ones, while the getPage methods build
	 * one only when its field is still null.
	 */
	private GoodsDetailCommentListFragment _f1,_f2,_f3,_f4;
	private List<Fragment> fragmentList;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
		

		_ll_tab_1.setOnClickListener(this);
		_ll_tab_2.setOnClickListener(this);
		_ll_tab_3.setOnClickListener(this);
		_ll_tab_4.setOnClickListener(this);
		
		mViewPager = (ViewPager) view.findViewById(R.id.vp_store);
		fragmentList = new ArrayList<Fragment>();
		
		
		// Adding order fixes pager position: type 1 sits at position 0 and type 4 at position 3,
		// the numbering clickTab and clickTab1 to clickTab4 rely on.
		_f1 = new GoodsDetailCommentListFragment(1,goodsId);
		_f2 = new GoodsDetailCommentListFragment(2,goodsId);
		_f3 = new GoodsDetailCommentListFragment(3,goodsId);
		_f4 = new GoodsDetailCommentListFragment(4,goodsId);
		
		fragmentList.add(_f1);
		fragmentList.add(_f2);
		fragmentList.add(_f3);
		fragmentList.add(_f4);
		StoresFragmentPagerAdapter pagerAdapter = new StoresFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
		mViewPager.setAdapter(pagerAdapter);
		// Swipes report the new position to clickTab so the tab colours follow the page.
		mViewPager.setOnPageChangeListener(listener);
		
		// Opens on the first page; every view it touches is bound above, so it must stay after
		// them.
		clickTab1();
		return view;
	}
	
	/**
	 * A field initializer runs when the fragment is constructed, so the listener already exists
	 * when onCreateView registers it. Only page selection is acted on.
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			clickTab(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	/**
	 * Positions 0 to 2 select tabs 1 to 3 and every other value falls to tab 4, so position 3
	 * gives clickTab4.
	 */
	private void clickTab(int position) {
		
		if(position==0){
			clickTab1();
		}else if(position==1){
			clickTab2();
		}else if(position == 2){
			clickTab3();
		}else{
			clickTab4();
		}
		
	}

	/**
	 * Tab taps select their page; super.onClick then runs for every view, tabs included.
	 */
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
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Animates to page 0 and colours tab 1 and its count black, the other three grey. If
	 * setCurrentItem reports the page back through onPageSelected, the repeated colouring gives
	 * the same result.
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
	 * Creates the first page on first use and returns that instance afterwards; getPage2 to
	 * getPage4 do the same for types 2 to 4.
	 */
	private GoodsDetailCommentListFragment getPage1(){
		if(_f1==null){
			_f1 = new GoodsDetailCommentListFragment(1,goodsId);
		}
		return _f1;
	}
	private GoodsDetailCommentListFragment getPage2(){
		if(_f2==null){
			_f2 = new GoodsDetailCommentListFragment(2,goodsId);
		}
		return _f2;
	}
	private GoodsDetailCommentListFragment getPage3(){
		if(_f3==null){
			_f3 = new GoodsDetailCommentListFragment(3,goodsId);
		}
		return _f3;
	}
	
	private GoodsDetailCommentListFragment getPage4(){
		if(_f4==null){
			_f4 = new GoodsDetailCommentListFragment(4,goodsId);
		}
		return _f4;
	}

	/**
	 * true gives text_black, false text_grey; getResources needs the fragment attached to an
	 * activity, so call this only while it is.
	 */
	private void changeTextViewColor(TextView textview,boolean isClick){
		if(isClick){
			textview.setTextColor(getResources().getColor(R.color.text_black));
		}else{
			textview.setTextColor(getResources().getColor(R.color.text_grey));
		}
	}
	
	/**
	 * 切换到指定fragment
	 * @param from	从哪个fragment切换
	 * @param to	切换到的目标界面
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Otherwise to is added to frame_content the first time and only shown later, with from
		// hidden first when it is not null, so from may be null on the first switch.
		if (mContent != to) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// 先判断是否被add过
			if (!to.isAdded()) {
				// 隐藏当前的fragment，add下一个到Activity中
				if (from != null) {
					// commitAllowingStateLoss still commits after the host's state was saved; such
					// a change can be lost if the host is later restored.
					transaction.hide(from).add(R.id.frame_content, to).commitAllowingStateLoss();
				} else {
					transaction.add(R.id.frame_content, to).commitAllowingStateLoss();
				}
			} else {
				// 隐藏当前的fragment，显示下一个
				if (from != null) {
					transaction.hide(from).show(to).commitAllowingStateLoss();
				} else {
					transaction.show(to).commitAllowingStateLoss();
				}
			}
			mContent = to;
		}
	}

	public static abstract class CountRequestListner{
		public abstract void onFinish(CommentCounts.CommentCount count);
	}
}

package com.norbetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 横向翻页的视图流，可挂一个 {@link FlowIndicator}：翻页时通知它当前页，滑动时通知它滚动位置。
 */
public class ViewFlow extends ViewPager {

	/**
	 * 当前页切换回调
	 */
	public interface ViewSwitchListener {
		/**
		 * @param view     切换后的当前页；页面由 PagerAdapter 管理，这里传 null
		 * @param position 当前页下标
		 */
		void onSwitched(android.view.View view, int position);
	}

	private FlowIndicator mIndicator;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) {
					mIndicator.onSwitched(null, position);
				}
			}
		});
	}

	/**
	 * 挂上指示器，并立即告诉它本 ViewFlow
	 */
	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}

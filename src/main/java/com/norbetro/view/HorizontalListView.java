/*
 * Lays out every adapter item side by side and scrolls them horizontally. reset builds all
 * children whenever the adapter is set or its data changes. onMeasure and onLayout place them from
 * mOffset, and drags and flings move them through scrollToOffset. A GestureDetector sees every
 * touch in dispatchTouchEvent before the children do. mOffset and mMaxOffset are shared by layout,
 * dragging and the fling Scroller, and they stay in the range 0..mMaxOffset.
 */
package com.norbetro.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表：按 adapter 的顺序从左到右排开全部条目，可左右拖动、快速滑动，点击条目回调
 * OnItemClickListener。高度为 wrap_content 时取最高条目的高度（可放在 ScrollView 里）。
 * 条目一次全部创建，适合首页商品、订单商品图片这类短列表。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Always kept between 0 and mMaxOffset.
	 */
	private int mOffset = 0; // 向左滚过的像素
	/**
	 * Set in onLayout to total child width minus inner width, never below 0.
	 */
	private int mMaxOffset = 0;
	private Scroller mScroller;
	private GestureDetector mGesture;

	/**
	 * Any data change or invalidation rebuilds all children, but keeps the current offset.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops any running fling. Returning true is needed or the detector reports no
				// scroll, fling or tap for this gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly horizontal drag keeps the parent, such as a ScrollView, from taking the
				// gesture. The claim is released on up or cancel in dispatchTouchEvent.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which scrolls further to the
				// right of the content.
				scrollToOffset(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because the offset moves against the finger. The fling is
				// bounded to 0..mMaxOffset and driven by computeScroll.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Child index equals adapter position, because reset adds every item in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter always starts at the left edge.
		mOffset = 0;
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Selection is not supported, so this does nothing.
	 */
	@Override
	public void setSelection(int position) {
	}

	/**
	 * 按 adapter 重新创建全部条目
	 */
	private void reset() {
		// Every item is created fresh with no recycled view, so this is only suited to short
		// lists.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				// addViewInLayout skips a layout request per child. The single requestLayout below
				// covers them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Builds a child's height spec. A fixed size is exact. With an unspecified parent the child is
	 * unbounded. match_parent under an exact parent fills it. Otherwise the child is capped at
	 * size, for example wrap_content under AT_MOST 300 gives AT_MOST 300.
	 */
	private static int childSpec(int size, int mode, int lpSize) {
		if (lpSize >= 0) {
			return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
		}
		if (mode == MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		if (lpSize == LayoutParams.MATCH_PARENT && mode == MeasureSpec.EXACTLY) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Clamped so padding larger than the given size never yields a negative bound.
		int innerHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		int maxChildHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Children get unlimited width unless they set a fixed one, so the row can be wider
			// than the view.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childSpec(innerHeight, heightMode, lp.height));
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		// With wrap_content this is the full row width capped by the parent. Scrolling needs the
		// parent to give less.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		int innerWidth = right - left - getPaddingLeft() - getPaddingRight();
		// Example: three 200 px children in a 400 px inner width give mMaxOffset 200. Clamping
		// mOffset keeps it valid after items are removed.
		mMaxOffset = Math.max(0, totalWidth - innerWidth);
		mOffset = Math.min(mOffset, mMaxOffset);
		// Children start left of the padding by the scrolled amount.
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/**
	 * Shifts the children already laid out instead of laying out again. Example: moving mOffset
	 * from 50 to 80 gives dx -30, so each child moves 30 px left.
	 */
	private void scrollToOffset(int offset) {
		offset = Math.max(0, Math.min(offset, mMaxOffset));
		int dx = mOffset - offset;
		if (dx != 0) {
			mOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(dx);
			}
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each animation frame applies the fling position and asks for another frame until the
		// Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector runs first so it sees every event, even ones a child consumes.
		boolean handled = mGesture.onTouchEvent(ev);
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Ending the gesture lets the parent intercept touches again.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Non-short-circuit or, so super always dispatches to the children.
		return super.dispatchTouchEvent(ev) | handled;
	}
}

/*
 * A ListView with a stretchable header row and a footer row. onTouchEvent grows the header height
 * on a pull down at the top, and the footer's bottom padding on a pull up at the end. On release
 * it starts a refresh or a load when the pull passes mHeaderHeight or mFooterHeight. The
 * mPullRefreshing and mPullLoading flags stay set until stopRefresh or stopLoadMore. The header
 * springs back through mScroller and computeScroll.
 */
package com.norbetro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 在顶部下拉超过头部高度后松手调用 onRefresh；在底部上拉超过底部高度后松手，或点击底部“查看更多”，
 * 调用 onLoadMore。加载完成后调用 stopRefresh / stopLoadMore 收起。
 * 头部占列表第 0 行（不可点击），所以 onItemClick 的 position 比数据下标大 1。
 */
public class XListView extends ListView {

	/**
	 * 刷新 / 加载更多回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once when a refresh starts. It stays in the refreshing state until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called once per load. Further pulls and clicks are ignored until stopLoadMore.
		 */
		public void onLoadMore();
	}

	// 手指移动距离与头部拉伸距离之比，越大越“拉不动”
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Header spring-back time in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;

	private IXListViewListener mListener;
	private Scroller mScroller;
	/**
	 * -1 means no previous position, so the next event starts a new tracking baseline.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	/**
	 * The pull threshold and resting height while refreshing. The live header height is its layout
	 * param.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private int mFooterHeight;
	/**
	 * Extra bottom padding of the footer while it is being pulled up.
	 */
	private int mFooterPull = 0;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mHeaderHeight = dp(60);
		mFooterHeight = dp(50);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// The header starts collapsed at height 0.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderHint.setText("下拉刷新");
		mHeaderView.addView(mHeaderHint);
		// Not selectable, and it takes list position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.GRAY);
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterView.addView(mFooterHint);
		// Tapping the footer loads more, subject to startLoadMore's checks.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// The footer stays collapsed until setPullLoadEnable(true).
		setFooterShown(false);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. For example, 50 dp at density 1.5 gives 75 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否可下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses the header at once without animating.
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否可加载更多（显示底部“查看更多”）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Clears any load in progress so the footer works again if loading is turned back on.
			mPullLoading = false;
		}
		setFooterShown(enable);
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so repeated calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the text is reset, because the footer padding was already cleared on release.
			mFooterHint.setText("查看更多");
		}
	}

	private void setFooterShown(boolean shown) {
		// Also clears any leftover pull padding.
		mFooterView.setPadding(0, 0, 0, 0);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				shown ? mFooterHeight : 0));
		mFooterView.setClickable(shown);
		mFooterHint.setText(shown ? "查看更多" : "");
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second load while one runs, whether it came from a click or a pull.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// The header height never goes below 0, however far the finger moves up.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (!mPullRefreshing) {
			mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
		// Keeps the list pinned to the top so the growing header stays in view.
		setSelection(0);
	}

	/**
	 * 头部回弹：刷新中停在完整高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// Nothing to animate when collapsed, or when refreshing and already at or below the
		// resting height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// Example: at 150 px while refreshing with mHeaderHeight 90, the header animates from 150
		// down to 90. computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterPull(float delta) {
		// Pull padding never goes negative when the finger reverses.
		mFooterPull = Math.max(0, mFooterPull + (int) delta);
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		if (!mPullLoading) {
			mFooterHint.setText(mFooterPull > mFooterHeight ? "松开载入更多" : "查看更多");
		}
	}

	private void resetFooterPull() {
		mFooterPull = 0;
		mFooterView.setPadding(0, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose DOWN this view never got, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. The raw screen Y stays stable while the list
			// content moves.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header reacts only at the top, and only when it is already open or the finger is
			// moving down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉伸头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Example: a 36 px move down grows the header by 20 px. The move is consumed so
				// the list itself does not scroll.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getAdapter() != null
					&& getLastVisiblePosition() == getAdapter().getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底部上拉：拉伸底部
				updateFooterPull(-deltaY / OFFSET_RADIO);
			}
			// Footer pulls are not consumed, so the list still handles the move.
			break;
		default:
			// Up, cancel and any other action end tracking.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A refresh starts only if the header was pulled past its threshold and no refresh
				// is already running.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (mFooterPull > 0) {
				// Read before resetFooterPull clears the pull.
				boolean load = mFooterPull > mFooterHeight;
				resetFooterPull();
				if (load) {
					startLoadMore();
				} else if (!mPullLoading) {
					mFooterHint.setText("查看更多");
				}
			}
			break;
		}
		// The ListView still gets every event not consumed above, so item clicks and flings keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Applies each spring-back step to the header height until the animation ends.
			setHeaderHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}

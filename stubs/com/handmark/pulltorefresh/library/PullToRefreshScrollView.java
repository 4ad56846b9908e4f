// Stand-in for the PullToRefresh library's PullToRefreshScrollView: a PullToRefreshBase around a
// CustomScrollView (getScrollView()). The child given in XML becomes the scroll view's content.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		CustomScrollView sv = new CustomScrollView(context);
		sv.setId(View.generateViewId());
		return sv;
	}

	public CustomScrollView getScrollView() {
		return (CustomScrollView) getRefreshableView();
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View content = sv.getChildAt(0);
		if (content == null) {
			return true;
		}
		return sv.getScrollY() >= content.getHeight() - sv.getHeight();
	}
}

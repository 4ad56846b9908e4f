/*
 * Keeps an outer scrolling parent from taking horizontal swipes while it still gets vertical ones,
 * by toggling the parent's intercept flag at each stage of a touch.
 */
package com.norbetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在可滚动页面里的 ViewPager：横向滑动时不让外层滚动控件截走事件，竖向滑动仍交给外层。
 */
public class InsideViewPager extends ViewPager {

	/**
	 * Where the current gesture started, compared against on every move.
	 */
	private float downX;
	private float downY;

	public InsideViewPager(Context context) {
		super(context);
	}

	public InsideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Claims the gesture at first, before its direction is known.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// 竖向为主的滑动还给外层滚动
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		default:
			// Up, cancel and other actions hand interception back to the parent.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}

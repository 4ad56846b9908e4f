/*
 * Draws a vertical list of text rows centred on the current item, moves it by drag and fling, and
 * snaps back so a row sits in the centre. Touch moves and Scroller steps both feed pixel deltas
 * into doScroll. doScroll adds them to scrollingOffset and shifts currentItem once the offset
 * passes half a row. changeCurrentItem is the single place that fires listeners. When a drag or
 * fling ends, justify starts a short Scroller run that cancels the leftover offset, and
 * computeScroll drives both kinds of run frame by frame.
 */
package com.norbetro.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：以当前项为中心竖直排列 visibleItems 个条目，上下拖动或快速滑动改变当前项，
 * 停下时对齐到最近的条目；当前项每变一次通知 OnWheelChangedListener（oldValue → newValue）。
 * setCurrentItem 改变当前项时同样通知。
 */
public class WheelView extends View {

	/** 文字大小（px），可直接修改 */
	public int TEXT_SIZE;

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int COLOR_CURRENT = 0xFF333333;
	private static final int COLOR_ITEM = 0xFF999999;
	private static final int COLOR_LINE = 0xFFDDDDDD;
	private static final int JUSTIFY_DURATION = 200;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private boolean leftLine = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	// 内容相对当前项向上滚过的像素（正数朝后面的条目），绝对值不超过半个条目高
	private int scrollingOffset = 0;
	private Paint textPaint;
	private Paint linePaint;
	private Scroller scroller;
	/**
	 * The Scroller position already passed to doScroll; it is reset to 0 whenever a new run starts
	 * at 0.
	 */
	private int lastScrollY;
	/**
	 * Created on the first touch of a gesture and recycled on up or cancel.
	 */
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private int minFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 16sp in pixels, rounded. At a scaled density of 2 this is 32px, which makes each row
		// 64px tall.
		TEXT_SIZE = (int) (16 * getResources().getDisplayMetrics().scaledDensity + 0.5f);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(COLOR_LINE);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An ArrayWheelAdapter's text size is read as sp and replaces TEXT_SIZE.
		if (adapter instanceof ArrayWheelAdapter) {
			TEXT_SIZE = (int) (((ArrayWheelAdapter<?>) adapter).getTextSize()
					* getResources().getDisplayMetrics().scaledDensity + 0.5f);
		}
		int count = getItemsCount();
		// A current item past the new end is clamped to the last item, or to 0 when the adapter is
		// empty, and no listener is notified.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * 是否在左边画一条竖线（与左侧滚轮分隔）
	 */
	public void setLeftLine(boolean leftLine) {
		this.leftLine = leftLine;
		invalidate();
	}

	/**
	 * 循环滚动：最后一项之后接第一项
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围时循环滚轮取模，否则忽略
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Floor modulo, so negative indexes wrap as well: with 12 items, -1 becomes 11 and 13
			// becomes 1.
			index = ((index % count) + count) % count;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add listeners during its callback without a
		// ConcurrentModificationException.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void changeCurrentItem(int index) {
		// Only a real change notifies listeners, so setting the same item again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Each row is twice the text size; measuring, drawing and scrolling all step by this
		// height.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				maxWidth = Math.max(maxWidth, textPaint.measureText(item));
			}
		}
		// The width fits the widest item plus one text size of margin on each side; every item is
		// measured on each pass.
		int width = (int) maxWidth + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		int count = getItemsCount();
		textPaint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Shifts the baseline so that the text's visual middle sits on y.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// Draws one row more than fits on each side, so a row sliding in during a scroll is
		// already drawn; with 5 visible items, k runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		// The count check also keeps the modulo below from dividing by zero.
		for (int k = -half; k <= half && count > 0; k++) {
			int index = currentItem + k;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// A positive offset moves every row up by that many pixels.
			float y = centerY + k * itemHeight - scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			textPaint.setColor(distance < 0.5f ? COLOR_CURRENT : COLOR_ITEM);
			// Alpha fades by a quarter per row of distance, with a floor of 0.3; rows at distance
			// 1, 2 and 3 get 191, 127 and 76.
			textPaint.setAlpha((int) (255 * Math.max(0.3f, 1 - distance * 0.25f)));
			canvas.drawText(text, getWidth() / 2f, y + baselineShift, textPaint);
		}
		// 当前项上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (leftLine) {
			canvas.drawLine(0, 0, 0, getHeight(), linePaint);
		}
	}

	/**
	 * 内容滚动 delta 像素（正数朝后面的条目），越过半个条目即换当前项
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Rounding switches items once the offset passes half a row. With 64px rows, an offset of
		// 40 gives one step and leaves -24 in a cyclic wheel.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem + steps;
		if (isCyclic) {
			scrollingOffset -= steps * itemHeight;
			pos = ((pos % count) + count) % count;
		} else {
			pos = Math.max(0, Math.min(count - 1, pos));
			// Only the steps actually taken are removed from the offset, so at an end the excess
			// remains and is handled below.
			scrollingOffset -= (pos - currentItem) * itemHeight;
			// At the first or last item, an offset pointing past the end is dropped and a running
			// fling is stopped, so the wheel cannot be pulled beyond its ends.
			if ((pos == 0 && scrollingOffset < 0) || (pos == count - 1 && scrollingOffset > 0)) {
				// 到头了
				scrollingOffset = 0;
				scroller.forceFinished(true);
			}
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * 对齐到当前项
	 */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolls from 0 to -scrollingOffset over JUSTIFY_DURATION ms; computeScroll passes
			// the deltas to doScroll, which brings the offset to 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Scroller reports absolute positions, so the step is the difference from the last
			// position handled.
			int delta = y - lastScrollY;
			lastScrollY = y;
			doScroll(delta);
			// A finished fling is followed by a justify run. When that run ends, its deltas have
			// removed the offset it started from, so justify finds 0 and the chain stops, unless
			// something else moved the offset meanwhile.
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes the event but does nothing.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag; the block is
				// released again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta, which advances to later items.
			int delta = (int) (lastTouchY - event.getY());
			if (delta != 0) {
				// Only the whole pixels used are removed from lastTouchY, so fractions carry over:
				// moving from 100.0 to 97.6 gives a delta of 2 and leaves lastTouchY at 98.0.
				lastTouchY -= delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Below the fling threshold, the wheel just snaps to the nearest row.
			if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				// Negated because an upward finger velocity is negative, while later items need
				// positive deltas.
				scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
			} else {
				justify();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return true;
	}
}
